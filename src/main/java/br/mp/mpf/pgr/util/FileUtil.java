package br.mp.mpf.pgr.util;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	/**
	 * Retorna o diretório corrente.
	 * 
	 * @return Pasta do diretório atual. Caso haja algum erro, {@code null}
	 */
	public static File getCurrentDir() {
		try {
			return new File(".").getCanonicalFile();
		} catch (IOException e) {
			return null;
		}
	}

}
