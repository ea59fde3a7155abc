package br.mp.mpf.pgr.util;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Classe de métodos utilitários para fluxos de dados
 */
public class StreamUtil {

	/** Tamanho do buffer de leitura dos dados */
	public static final int READ_BUFFER_SIZE = 8192;

	/** Tamanho do buffer de escrita dos dados */
	public static final int WRITE_BUFFER_SIZE = 512 * 1024;

	/**
	 * Copia o conteúdo do fluxo de entrada e passa para o fluxo de saída, usando os tamanhos padrões dos buffers.
	 */
	public void copy(InputStream input, OutputStream output) throws IOException {
		copy(input, output, READ_BUFFER_SIZE, WRITE_BUFFER_SIZE);
	}

	/**
	 * Copia o conteúdo do fluxo de entrada e passa para o fluxo de saída com buffers específicos.
	 * 
	 * @param input
	 *            Fluxo de ENTRADA (fluxo de origem dos dados)
	 * @param output
	 *            Fluxo de SAÍDA (fluxo de destino dos dados)
	 * @param readBufferSize
	 *            Tamanho do buffer de leitura
	 * @param writeBufferSize
	 *            Tamanho do buffer de gravação
	 * @return Número de bytes total copiado
	 */
	public int copy(InputStream input, OutputStream output, int readBufferSize, int writeBufferSize) throws IOException {
		if (output instanceof BufferedOutputStream == false) {
			output = new BufferedOutputStream(output, writeBufferSize);
		}

		int byteCount = 0;
		byte[] buffer = new byte[readBufferSize];
		int reads;
		while ((reads = input.read(buffer, 0, buffer.length)) != -1) {
			output.write(buffer, 0, reads);
			byteCount += reads;
		}
		output.flush();
		return byteCount;
	}

	public void close(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void close(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
