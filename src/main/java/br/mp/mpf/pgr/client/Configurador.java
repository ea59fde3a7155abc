/*
 * Holds the program's fixed settings, filled through setters, alongside the user's key-value
 * settings kept in Config. The data folder comes from PASTADADOSVALIDADOR or defaults to
 * dadosValidador in the current directory. The conf built from that folder supplies the truststore
 * path, password and certificate version. Config and conf are each created on first use and then
 * reused.
 */
package br.mp.mpf.pgr.client;

import br.mp.mpf.asspa.client.conf;
import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.to.Computador;
import br.mp.mpf.pgr.util.Config;
import br.mp.mpf.pgr.util.FileUtil;
import br.mp.mpf.pgr.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

/**
 * Configurações do cliente: os valores do applicationContext.xml e o arquivo de configurações do
 * usuário.
 */
public class Configurador {

	private String nomePrograma;
	private String versao;
	private String codigoPrograma;
	private String siteVersao;
	private String splashScreenImagePath;
	private String urlVamp;
	private String urlVampTeste;
	private String urlVampDesenv;

	private boolean ambienteTeste;
	private boolean ambienteDesenv;

	private Config arquivoConfiguracoes;
	/**
	 * Built once from the data folder in effect at first use; changing PASTADADOSVALIDADOR
	 * afterwards does not move it.
	 */
	private conf conf;

	public String getUrlVamp() {
		// Development wins over test, and test over production: with both flags set, urlVampDesenv
		// is returned.
		if (ambienteDesenv) {
			return urlVampDesenv;
		}
		if (ambienteTeste) {
			return urlVampTeste;
		}
		return urlVamp;
	}

	public Config getArquivoConfiguracoes() {
		if (arquivoConfiguracoes == null) {
			arquivoConfiguracoes = new Config();
		}
		return arquivoConfiguracoes;
	}

	public String getConfig(String chave) {
		return getArquivoConfiguracoes().get(chave);
	}

	public void setConfig(String chave, String valor) {
		getArquivoConfiguracoes().set(chave, valor);
	}

	public File getPastaDadosValidador() {
		String pasta = getConfig("PASTADADOSVALIDADOR");
		// An empty or unset PASTADADOSVALIDADOR falls back to dadosValidador under the current
		// directory.
		if (StringUtil.isEmpty(pasta)) {
			return new File(FileUtil.getCurrentDir(), "dadosValidador");
		}
		return new File(pasta);
	}

	/**
	 * Caminho, senha e versão do truststore, na pasta de dados.
	 */
	public conf getConf() {
		if (conf == null) {
			conf = new conf(getPastaDadosValidador().getAbsolutePath());
		}
		return conf;
	}

	public void criarPastaDadosValidadorConf() {
		File pastaCerts = new File(getConf().getKeystorePasta());
		// Fails only when the folder is missing and mkdirs cannot create it; an existing folder is
		// left as is.
		if (!pastaCerts.isDirectory() && !pastaCerts.mkdirs()) {
			throw new InfraestruturaException("Erro ao criar pasta: " + pastaCerts.getAbsolutePath());
		}
	}

	public File getArquivoCertSimba() {
		return new File(getConf().getKeystorePath());
	}

	public String getKeyStorePassword() {
		return getConf().getKeyStorePass();
	}

	public String getVersaoArquivoCertificados() {
		// Written by Controlador after installing certificates; null until the first install,
		// which the client test relies on.
		return getConfig("VERSAOCERTIFICADOS");
	}

	/**
	 * Com ESCREVELOG=S o log também é gravado em validador.log, na pasta de dados.
	 */
	public void checkEscreveLogSim() {
		// Case-insensitive: S or s enables it, and any other value or none leaves logging
		// unchanged.
		if (!"S".equalsIgnoreCase(getConfig("ESCREVELOG"))) {
			return;
		}
		try {
			// The handler appends to the existing file and is attached to the root
			// java.util.logging logger, so records from every logger reach it.
			FileHandler arquivoLog = new FileHandler(new File(getPastaDadosValidador(), "validador.log").getPath(), true);
			arquivoLog.setFormatter(new SimpleFormatter());
			java.util.logging.Logger.getLogger("").addHandler(arquivoLog);
		} catch (IOException e) {
			throw new InfraestruturaException("Erro ao criar arquivo de log.", e);
		}
	}

	public String getUrlRasb(Computador computador) {
		return computador.getUrl_rasb();
	}

	public String getNomePrograma() {
		return nomePrograma;
	}

	public void setNomePrograma(String nomePrograma) {
		this.nomePrograma = nomePrograma;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public String getCodigoPrograma() {
		return codigoPrograma;
	}

	public void setCodigoPrograma(String codigoPrograma) {
		this.codigoPrograma = codigoPrograma;
	}

	public String getSiteVersao() {
		return siteVersao;
	}

	public void setSiteVersao(String siteVersao) {
		this.siteVersao = siteVersao;
	}

	public String getSplashScreenImagePath() {
		return splashScreenImagePath;
	}

	public void setSplashScreenImagePath(String splashScreenImagePath) {
		this.splashScreenImagePath = splashScreenImagePath;
	}

	public void setUrlVamp(String urlVamp) {
		this.urlVamp = urlVamp;
	}

	public void setUrlVampTeste(String urlVampTeste) {
		this.urlVampTeste = urlVampTeste;
	}

	public void setUrlVampDesenv(String urlVampDesenv) {
		this.urlVampDesenv = urlVampDesenv;
	}

	public void setAmbienteTeste(boolean ambienteTeste) {
		this.ambienteTeste = ambienteTeste;
	}

	public void setAmbienteDesenv(boolean ambienteDesenv) {
		this.ambienteDesenv = ambienteDesenv;
	}
}
