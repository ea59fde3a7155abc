/*
 * Reads and writes a UTF-8 text file of separated fields line by line, and extracts a zip archive
 * into a folder. getLinha keeps one reader open across calls, so successive calls walk down the
 * file, and fecha drops that reader so the next read starts again at the top. setConfig builds on
 * both: it closes the reader, reads every tab-separated line into memory, replaces or adds the
 * key's line and rewrites the whole file. escreve only appends, and write failures surface as the
 * unchecked InfraestruturaException.
 */
package br.mp.mpf.asspa.client;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.util.StreamUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Arquivo texto de linhas com campos separados (o .MPF do Certificado) ou zip de uma versão nova.
 */
public class Arquivo {

	private static final Logger log = LoggerFactory.getLogger(Arquivo.class);

	private File arquivo;
	/**
	 * Open only between the first getLinha and the next fecha; null means the next read reopens
	 * the file from its first line.
	 */
	private BufferedReader leitor;

	public Arquivo(String path) {
		this(new File(path));
	}

	public Arquivo(File file) {
		this.arquivo = file;
	}

	public boolean existe() {
		return arquivo.exists();
	}

	/**
	 * Lê a próxima linha, separada em campos (os vazios inclusive); null no fim do arquivo.
	 */
	public String[] getLinha(String separador) throws IOException {
		if (leitor == null) {
			leitor = new BufferedReader(new InputStreamReader(new FileInputStream(arquivo), StandardCharsets.UTF_8));
		}
		String linha = leitor.readLine();
		if (linha == null) {
			return null;
		}
		// Pattern.quote makes the separator literal, and limit -1 keeps trailing empty fields:
		// with a tab separator, a line of a, tab, tab, b, tab gives four fields a, empty, b,
		// empty.
		return linha.split(Pattern.quote(separador), -1);
	}

	/**
	 * Acrescenta uma linha ao fim do arquivo, criando-o se não existir.
	 */
	public void escreve(String[] campos, String separador) {
		grava(juntar(campos, separador) + System.lineSeparator(), true);
	}

	/**
	 * Troca o segundo campo da linha cujo primeiro campo é a chave, ou acrescenta a linha.
	 */
	public void setConfig(String chave, String valor) {
		// Closing first makes the read below start at line one even if an earlier getLinha left
		// the reader mid-file.
		fecha();
		List<String> linhas = new ArrayList<String>();
		boolean encontrou = false;
		try {
			if (existe()) {
				String[] campos;
				while ((campos = getLinha("\t")) != null) {
					// Every line with that key is updated, not just the first; a line holding only
					// the key is widened to two fields.
					if (campos[0].equals(chave)) {
						if (campos.length < 2) {
							campos = new String[] { chave, valor };
						} else {
							campos[1] = valor;
						}
						encontrou = true;
					}
					// Rejoined with tabs, so any fields after the second are kept unchanged.
					linhas.add(juntar(campos, "\t"));
				}
			}
		} catch (IOException e) {
			throw new InfraestruturaException("Erro ao ler arquivo: " + arquivo.getAbsolutePath(), e);
		} finally {
			fecha();
		}
		if (!encontrou) {
			linhas.add(chave + "\t" + valor);
		}
		StringBuilder conteudo = new StringBuilder();
		for (String linha : linhas) {
			conteudo.append(linha).append(System.lineSeparator());
		}
		// false truncates, so the file is replaced by exactly the collected lines.
		grava(conteudo.toString(), false);
	}

	public void fecha() {
		if (leitor != null) {
			try {
				leitor.close();
			} catch (IOException e) {
				log.warn("Erro ao fechar arquivo {}", arquivo);
			}
			// Cleared even when close failed, so the next getLinha reopens the file.
			leitor = null;
		}
	}

	/**
	 * Extrai todas as entradas do zip na pasta, criando as subpastas.
	 * 
	 * @return false quando o arquivo não é um zip legível
	 */
	public boolean unZipArquivos(File pastaDestino) throws IOException {
		ZipFile zip;
		try {
			// Only ZipException, which a non-zip file such as plain text raises, turns into false;
			// other errors when opening propagate as IOException.
			zip = new ZipFile(arquivo);
		} catch (ZipException e) {
			log.error("Arquivo zip inválido: " + arquivo.getAbsolutePath(), e);
			return false;
		}
		try {
			// The trailing separator keeps a sibling such as destino2 from passing the prefix test
			// for destino; each entry's canonical path must lie under this folder or the whole
			// extraction stops.
			String pastaCanonica = pastaDestino.getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entradas = zip.entries();
			while (entradas.hasMoreElements()) {
				ZipEntry entrada = entradas.nextElement();
				File destino = new File(pastaDestino, entrada.getName());
				if (!destino.getCanonicalPath().startsWith(pastaCanonica)) {
					throw new IOException("Nome de arquivo inválido: " + entrada.getName());
				}
				if (entrada.isDirectory()) {
					destino.mkdirs();
					continue;
				}
				// Entries can arrive without their directory entries, as lib/nova.jar does in the
				// test, so parent folders are created here.
				destino.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entrada);
				OutputStream out = new FileOutputStream(destino);
				try {
					new StreamUtil().copy(in, out);
				} finally {
					out.close();
					in.close();
				}
			}
			return true;
		} finally {
			zip.close();
		}
	}

	private static String juntar(String[] campos, String separador) {
		StringBuilder linha = new StringBuilder();
		for (int i = 0; i < campos.length; i++) {
			linha.append(i == 0 ? "" : separador).append(campos[i]);
		}
		return linha.toString();
	}

	private void grava(String texto, boolean acrescentar) {
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(arquivo, acrescentar), StandardCharsets.UTF_8);
			try {
				writer.write(texto);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			throw new InfraestruturaException("Erro ao gravar arquivo: " + arquivo.getAbsolutePath(), e);
		}
	}
}
