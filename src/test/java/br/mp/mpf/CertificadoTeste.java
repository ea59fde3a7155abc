/*
 * Test helper that runs the JDK's keytool to create a PKCS12 store holding an RSA key pair for
 * localhost and to export its certificate. It also loads any keystore file with a password.
 */
package br.mp.mpf;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

/**
 * Gera com o keytool do JDK um par de chaves para localhost e exporta o certificado.
 */
public class CertificadoTeste {

	public static final String SENHA = "senhateste";

	public static void gerar(File keystore, File cer) throws Exception {
		// Both files are removed first because keytool refuses to generate a key pair into a store
		// that already holds the alias teste.
		keystore.delete();
		cer.delete();
		keytool("-genkeypair", "-alias", "teste", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost", "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", SENHA,
				"-keypass", SENHA);
		keytool("-exportcert", "-alias", "teste", "-keystore", keystore.getPath(), "-storepass", SENHA, "-file", cer.getPath());
	}

	public static KeyStore ler(File arquivo, String senha) throws Exception {
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream in = new FileInputStream(arquivo);
		try {
			ks.load(in, senha.toCharArray());
		} finally {
			in.close();
		}
		return ks;
	}

	private static void keytool(String... args) throws Exception {
		String[] comando = new String[args.length + 1];
		comando[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		System.arraycopy(args, 0, comando, 1, args.length);
		// Output goes to the test console; a nonzero exit status fails the caller.
		if (new ProcessBuilder(comando).inheritIO().start().waitFor() != 0) {
			throw new IllegalStateException("keytool falhou");
		}
	}
}
