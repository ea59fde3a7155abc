package br.mp.mpf.pgr.util;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe de manipulação de configurações do Simba cliente.
 */
public class Config {

	private static final Logger log = LoggerFactory.getLogger(Config.class);

	protected File propertyFile;

	protected Properties properties;

	public Config() {
		this(null);
	}

	public Config(File propertyFile) {
		if (propertyFile == null) {
			propertyFile = getUserHomePropertyFile();
			if (propertyFile == null) {
				propertyFile = getCurrentDirPropertyFile();
			}
		}
		// This stores the absolute path, while later code still uses the local variable, which is
		// the same file.
		this.propertyFile = propertyFile.getAbsoluteFile();

		log.debug("Iniciando com arquivo: {}", propertyFile.getAbsolutePath());

		if (propertyFile.exists() == false) {
			try {
				propertyFile.createNewFile();
			} catch (IOException e) {
				throw new InfraestruturaException("Erro ao criar arquivo de propriedades: " + propertyFile.getAbsolutePath(), e);
			} catch (SecurityException e) {
				throw new InfraestruturaException("Acesso negado ao criar arquivo de propriedades: " + propertyFile.getAbsolutePath(), e);
			}
		}

		properties = new Properties();

		FileInputStream inStream = null;

		try {
			inStream = new FileInputStream(propertyFile);
			properties.load(inStream);
			inStream.close();
		} catch (Exception e) {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e1) {
					log.warn("Erro ao fechar o InputStream para o arquivo {}", propertyFile);
				}
			}
			throw new InfraestruturaException("Erro ao ler arquivo de propriedades. Arquivo: " + propertyFile.getAbsolutePath(), e);
		}
	}

	/**
	 * Returns null when the home directory does not exist or .simba cannot be created, so the
	 * caller falls back to the current directory.
	 */
	protected File getUserHomePropertyFile() {
		try {
			String userHome = System.getProperty("user.home");
			File userDir = new File(userHome);
			userDir = userDir.getCanonicalFile();
			
			if (userDir.exists()==false) {
				return null;
			}
			
			File pastaSimba = new File(userDir, ".simba");
			if (pastaSimba.exists()==false) {
				boolean simbaDirCreated = pastaSimba.mkdirs();
				log.debug("Pasta do arquivo de propriedade criada? {}", simbaDirCreated);
				if (simbaDirCreated == false) {
					return null;
				}
			}
			
			return new File(pastaSimba, "simba.properties");
		} catch (IOException e) {
			throw new InfraestruturaException("Erro recuperar pasta do usuário", e);
		}
	}

	/**
	 * If FileUtil.getCurrentDir returns null, the File resolves relative to the working directory.
	 */
	protected File getCurrentDirPropertyFile() {
		return new File(FileUtil.getCurrentDir(), "simba.properties");
	}

	/**
	 * Retorna o valor de uma determinada chave de configuração.
	 * 
	 * @param key
	 *            Chave
	 * @return Valor ou {@code null}, caso não tenha
	 */
	public String get(String key) {
		// Values are trimmed; keys are not.
		String property = properties.getProperty(key);
		if (property != null) {
			property = property.trim();
		}
		return property;
	}

	/**
	 * Método que pergunta se um determinado arquivo de configuração contém uma determinada chave.
	 * 
	 * @param key
	 *            Chave da propriedade
	 * @return {@code true}, se tiver, {@code false}, caso contrário.
	 */
	public boolean contains(String key) {
		return properties.containsKey(key);
	}

	/**
	 * Método que seta uma determinada propriedade.
	 * 
	 * @param key
	 *            Chave da propriedade
	 * @param value
	 *            Valor da chave
	 */
	public void set(String key, String value) {
		properties.setProperty(key, value);
		try (FileOutputStream outStream = new FileOutputStream(propertyFile)) {
			properties.store(outStream, null);
		} catch (Exception e) {
			throw new InfraestruturaException("Erro ao gravar arquivo propriedades: Caminho: " + propertyFile.getAbsolutePath(), e);
		}
	}

}
