/*
 * Exercises Certificado's key file and Arquivo's zip extraction in a temporary folder under the
 * working directory. Each key test starts from a fresh key file generated with SENHA. It then
 * reopens that file through new Certificado instances, so only what was written to disk is
 * checked.
 */
package br.mp.mpf.asspa.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CertificadoTest {

	private static final String SENHA = "0123456789abcdef";

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder(new File("."));

	/**
	 * Generates a new key file and fails the calling test at once if generation reports failure.
	 */
	private String novoArquivoDeChaves() {
		String path = new File(pasta.getRoot(), "chaves.MPF").getPath();
		assertTrue(new Certificado(path, SENHA).gerarCertificado("codigo aleatorio"));
		return path;
	}

	@Test
	public void chavesGravadasAbremSoComASenhaEAssinam() throws Exception {
		String path = novoArquivoDeChaves();

		// A 16-character password different from the one used at generation must be rejected.
		assertFalse(new Certificado(path, "fedcba9876543210").verificarSenha());
		Certificado certificado = new Certificado(path, SENHA);
		assertTrue(certificado.verificarSenha());

		byte[] texto = "texto a assinar".getBytes(StandardCharsets.UTF_8);
		// A plain JDK DSA verifier checks Assinar's output against getPublica, so the stored keys
		// must be a matching DSA pair.
		Signature verificador = Signature.getInstance("DSA");
		verificador.initVerify(certificado.getPublica());
		verificador.update(texto);
		assertTrue(verificador.verify(certificado.Assinar(texto)));
	}

	@Test
	public void pedidoEAssinaturaDoServidorVoltamDoArquivo() throws Exception {
		String path = novoArquivoDeChaves();
		Certificado certificado = new Certificado(path, SENHA);
		// Marks server 3 as having a pending request; the reopened copy must see it pending and
		// not yet signed.
		certificado.marcarPedidoDeChaves(3);

		Certificado comPedido = new Certificado(path, SENHA);
		assertTrue(comPedido.verificarSenha());
		assertEquals(Arrays.asList(3), comPedido.getListaComputadoresComPedidoDeAssinatura());
		assertEquals(Collections.emptyList(), comPedido.getListaComputadoresComAssinaturaDisponivel());

		KeyPairGenerator gerador = KeyPairGenerator.getInstance("DSA");
		gerador.initialize(1024);
		KeyPair servidor = gerador.generateKeyPair();
		Signature assinador = Signature.getInstance("DSA");
		assinador.initSign(servidor.getPrivate());
		// The signature covers the client's encoded public key and is stored as text through Util
		// for server 3.
		assinador.update(certificado.getPublica().getEncoded());
		certificado.setAssinatura(Util.arrayDeBytes2String(assinador.sign()), 3);
		certificado.gravarAssinatura(3);

		Certificado assinado = new Certificado(path, SENHA);
		assertTrue(assinado.verificarAssinatura(servidor.getPublic(), 3));
		assertEquals(Arrays.asList(3), assinado.getListaComputadoresComAssinaturaDisponivel());
		// A key pair other than the signer's must fail verification.
		assertFalse(assinado.verificarAssinatura(gerador.generateKeyPair().getPublic(), 3));
	}

	@Test
	public void unZipArquivosExtraiSubpastasERecusaOQueNaoEZip() throws Exception {
		File zip = pasta.newFile("nova.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// No directory entry is written for lib, so extraction must create it from the file's own
		// path.
		out.putNextEntry(new ZipEntry("LEIAME.txt"));
		out.write("a".getBytes(StandardCharsets.UTF_8));
		out.putNextEntry(new ZipEntry("lib/nova.jar"));
		out.write("b".getBytes(StandardCharsets.UTF_8));
		out.close();

		File destino = pasta.newFolder("destino");
		assertTrue(new Arquivo(zip).unZipArquivos(destino));
		assertArrayEquals("a".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(destino, "LEIAME.txt").toPath()));
		assertArrayEquals("b".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(destino, "lib/nova.jar").toPath()));

		File texto = pasta.newFile("nao-e-zip.zip");
		Files.write(texto.toPath(), "texto".getBytes(StandardCharsets.UTF_8));
		// A plain text file with a .zip name is reported as false rather than thrown.
		assertFalse(new Arquivo(texto).unZipArquivos(destino));
	}
}
