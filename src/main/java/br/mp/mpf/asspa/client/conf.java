/*
 * Holds in-memory client settings: a base folder, the keystore file and folder derived from it in
 * the constructor, a keystore password default and a certificate version, each with a getter and
 * setter. Setting the base path later does not recompute the derived keystore paths.
 */
package br.mp.mpf.asspa.client;

import java.io.File;

/*
 * Classe de configuração em memoria
 */
public class conf {
	private String keystorePath = null;
	private String keystorePasta = null;
	private String keyStorePass = "KEYSTORE_PASSWORD";
	private String pathBaseConf = null;
	private String versaoCertificados = "1.0";  

	public conf(String pathBaseConf) {
		this.pathBaseConf = pathBaseConf;
		// With a base of /opt/app on Unix this gives /opt/app/certs/certSimba, built with the
		// platform separator.
		keystorePath = pathBaseConf + File.separator + "certs" + File.separator + "certSimba";
		keystorePasta = pathBaseConf + File.separator + "certs";
	}

	public String getKeystorePath() {
		return keystorePath;
	}

	public void setKeystorePath(String keystorePath) {
		this.keystorePath = keystorePath;
	}

	public String getKeystorePasta() {
		return keystorePasta;
	}

	public void setKeystorePasta(String keystorePasta) {
		this.keystorePasta = keystorePasta;
	}

	public String getKeyStorePass() {
		return keyStorePass;
	}

	public void setKeyStorePass(String keyStorePass) {
		this.keyStorePass = keyStorePass;
	}

	public String getPathBaseConf() {
		return pathBaseConf;
	}

	public void setPathBaseConf(String pathBaseConf) {
		this.pathBaseConf = pathBaseConf;
	}

	public String getVersaoCertificados() {
		return versaoCertificados;
	}

	public void setVersaoCertificados(String versaoCertificados) {
		this.versaoCertificados = versaoCertificados;
	}

}
