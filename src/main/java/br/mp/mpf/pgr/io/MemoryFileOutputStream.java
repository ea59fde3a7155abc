package br.mp.mpf.pgr.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe que utiliza a memória para gravar o arquivo até um determinado tamanho, após este
 * tamanho o conteúdo é migrado para um arquivo (FileOutputStream) e todo o resto do conteúdo
 * é gravado nele.
 */
public class MemoryFileOutputStream extends OutputStream {

	/** Conteúdo inicial da saída */
	protected ByteArrayOutputStream memoryStream;
	
	/** O arquivo que será gravado o conteúdo */
	protected OutputStream fileStream;
	
	/** O fluxo atual */
	protected OutputStream currentStream;
	
	/** Número de bytes a ser gravado inicialmente na memória */
	protected int bytesInMemory = 8*1024;
	
	/** Contador que guarda o tamanho atual do conteúdo inicial na memória */
	protected int length = 0;
	
	/** O arquivo que será utilizando */
	protected File file;
	
	/** Flag que indica que o arquivo está sendo utilizado ao invés da memória */
	protected boolean isFile = false;
	
	/** Lista que guarda todos os InputStream's criados */
	protected List<InputStream> inputs = new ArrayList<InputStream>();

	/**
	 * Default threshold is 8 KiB held in memory before spilling to a file.
	 */
	public MemoryFileOutputStream() {
		this(8*1024, null);
	}
	
	public MemoryFileOutputStream(int bytesInMemory) {
		this(bytesInMemory, null);
	}
	
	public MemoryFileOutputStream(File file) {
		this(8*1024, file);
	}
	
	/**
	 * A null file means a temp file is created only when the threshold is first exceeded.
	 */
	public MemoryFileOutputStream(int bytesInMemory, File file) {
		this.bytesInMemory = bytesInMemory;
		this.file = file;
		
		memoryStream = new ByteArrayOutputStream(bytesInMemory);
		currentStream = memoryStream;
	}
	
	/**
	 * Spills when this write would go past the limit. With 8192 bytes, 8000 bytes buffered plus a
	 * 200-byte write spill before the write, so memory never holds more than bytesInMemory.
	 */
	protected void checkLength(int newBytes) throws IOException {
		if (length + newBytes > bytesInMemory) {
			flip();
		}
	}
	
	/**
	 * Copies the buffered bytes to the file and switches all later writes there. memoryStream
	 * becomes null, so getInputStream must not take the memory branch after this.
	 */
	protected void flip() throws IOException {
		fileStream = new BufferedOutputStream(new FileOutputStream(getFile()));
		fileStream.write(memoryStream.toByteArray(), 0, length);
		fileStream.flush();
		
		memoryStream.close();
		memoryStream = null;
		
		currentStream = fileStream;
		isFile = true;
	}
	
	protected File getFile() throws IOException {
		if (file == null) {
			file = File.createTempFile("memory-file-output-stream-", ".bin");
		}
		return file;
	}
	
	/**
	 * Retorna um fluxo de leitura do conteúdo gravado.
	 */
	public InputStream getInputStream() throws IOException {
		// Flushes first so a file-backed reader sees every byte written so far.
		currentStream.flush();
		if (isFile) {
			BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
			inputs.add(inputStream);
			return inputStream;
		} else {
			// Returns a snapshot; later writes are not visible through this stream.
			return new ByteArrayInputStream(memoryStream.toByteArray());
		}
	}

	@Override
	public void write(int b) throws IOException {
		if (isFile) {
			currentStream.write(b);
		} else {
			checkLength(1);
			currentStream.write(b);
			length++;
		}
	}
	
	@Override
	public void write(byte[] b) throws IOException {
		if (isFile) {
			currentStream.write(b);
		} else {
			checkLength(b.length);
			currentStream.write(b);
			length+=b.length;
		}
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (isFile) {
			currentStream.write(b, off, len);
		} else {
			checkLength(len);
			currentStream.write(b, off, len);
			length += len;
		}
	}

	@Override
	public void flush() throws IOException {
		currentStream.flush();
	}
	
	@Override
	public void close() throws IOException {
		if (currentStream == null) {
			return;
		}
		for (InputStream input : inputs) {
			input.close();
		}
		currentStream.close();
		currentStream = null;
		if (isFile && file.exists()) {
			file.delete();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		close();
	}

}
