/*
 * Checks the crypto and storage helpers: symmetric text encryption, truststore editing with a
 * keytool-made certificate, and Config trimming stored values.
 */
package br.mp.mpf.asspa.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.mp.mpf.CertificadoTeste;
import br.mp.mpf.pgr.util.Config;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CriptografiaTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder(new File("."));

	@Test
	public void simetricaDevolveOTextoSoComAMesmaChave() {
		// The ç makes the round trip cover a non-ASCII character.
		String cifrado = Simetrica.encriptaSimples("senha do proxy ç", "1234567890123456");
		assertEquals("senha do proxy ç", Simetrica.decriptaSimples(cifrado, "1234567890123456"));
		// Decrypting with another 16-character key must yield null rather than throw or return
		// other text.
		assertNull(Simetrica.decriptaSimples(cifrado, "6543210987654321"));
	}

	@Test
	public void keystoreCriaAdicionaERemoveCertificado() throws Exception {
		File cer = new File(pasta.getRoot(), "servidor.cer");
		CertificadoTeste.gerar(new File(pasta.getRoot(), "servidor.p12"), cer);
		String keystore = new File(pasta.getRoot(), "certSimba").getPath();
		KeystoreDAO dao = new KeystoreDAO();

		dao.criaKeyStore(keystore, "senha123");
		// A freshly created store must be empty before the add.
		assertEquals(0, CertificadoTeste.ler(new File(keystore), "senha123").size());
		dao.addToKeyStore(keystore, "senha123", cer.getPath(), "servidor");
		// Added as a trusted certificate entry, not a key entry, under the alias given.
		assertTrue(CertificadoTeste.ler(new File(keystore), "senha123").isCertificateEntry("servidor"));
		dao.deleteFromKeyStore(keystore, "senha123", "servidor");
		assertFalse(CertificadoTeste.ler(new File(keystore), "senha123").containsAlias("servidor"));
	}

	@Test
	public void configGuardaOValorAparado() throws Exception {
		File arquivo = new File(pasta.getRoot(), "simba.properties");
		// A fresh Config reading the same file returns the value without its surrounding spaces,
		// so the spaces are not kept.
		new Config(arquivo).set("PROXY", "  proxy.local  ");
		assertEquals("proxy.local", new Config(arquivo).get("PROXY"));
	}
}
