/*
 * Manages a keystore file of the JVM default type. It can create an empty store, add an X.509
 * certificate under an alias, or remove an alias. Each change loads the whole store from disk with
 * the password, edits it in memory and rewrites the whole file, so the password given must match
 * the one used at creation.
 */
package br.mp.mpf.asspa.client;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class KeystoreDAO {

	/**
	 * Any existing file at the path is replaced by an empty keystore protected by the given
	 * password.
	 */
	public void criaKeyStore(String pathKeyStore, String senhaKeyStore) throws KeyStoreException, FileNotFoundException, IOException, NoSuchAlgorithmException, CertificateException {
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		
		File keystoreFile = new File(pathKeyStore);
		if (keystoreFile.exists()) {
			keystoreFile.delete();
		}
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(keystoreFile));
			// load(null) puts the keystore in an empty, initialized state; store throws
			// KeyStoreException on a keystore that was never loaded.
			ks.load(null);
			ks.store(out, senhaKeyStore.toCharArray());
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
	
	/**
	 * The certificate file is parsed fully and closed before the store is changed, so a bad
	 * certificate file leaves the keystore file untouched. An existing certificate entry under the
	 * same alias is overwritten.
	 */
	public void addToKeyStore(String pathKeyStore, String senhaKeyStore, String pathCER, String alias) throws KeyStoreException, FileNotFoundException, IOException, NoSuchAlgorithmException, CertificateException {
		KeyStore ks = getKeyStore(pathKeyStore, senhaKeyStore);

		InputStream inStream = null;
		X509Certificate cert;
		try {
			inStream = new BufferedInputStream(new FileInputStream(pathCER));
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			cert = (X509Certificate) cf.generateCertificate(inStream);
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}

		ks.setCertificateEntry(alias, cert);
		
		saveKeyStore(ks, pathKeyStore, senhaKeyStore);
	}

	/**
	 * A missing file throws FileNotFoundException, and a wrong password makes load throw
	 * IOException.
	 */
	private KeyStore getKeyStore(String pathKeyStore, String senhaKeyStore) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		
		File keyStoreFile = new File(pathKeyStore);
		InputStream fin = null;
		try {
			fin = new BufferedInputStream(new FileInputStream(keyStoreFile));
			ks.load(fin, senhaKeyStore.toCharArray());
		} finally {
			if (fin != null) {
				fin.close();
			}
		}
		return ks;
	}

	/**
	 * Truncates and rewrites the whole file; entries not in ks are lost.
	 */
	private void saveKeyStore(KeyStore ks, String pathKeyStore, String senhaKeyStore) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		File keyStoreFile = new File(pathKeyStore);
		OutputStream fout = null;
		try {
			fout = new BufferedOutputStream(new FileOutputStream(keyStoreFile));
			ks.store(fout, senhaKeyStore.toCharArray());
		} finally {
			if (fout != null) {
				fout.close();
			}
		}
	}
	
	public void deleteFromKeyStore(String pathKeyStore, String senhaKeyStore, String alias) throws KeyStoreException, FileNotFoundException, IOException, NoSuchAlgorithmException, CertificateException {
		KeyStore ks = getKeyStore(pathKeyStore, senhaKeyStore);
		ks.deleteEntry(alias);
		saveKeyStore(ks, pathKeyStore, senhaKeyStore);
	}
}
