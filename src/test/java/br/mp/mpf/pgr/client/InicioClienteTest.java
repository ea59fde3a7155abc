package br.mp.mpf.pgr.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.mp.mpf.CertificadoTeste;
import br.mp.mpf.asspa.client.exception.NegocioException;
import br.mp.mpf.pgr.client.http.DownloadFile;
import br.mp.mpf.pgr.client.http.GetMensagem;
import br.mp.mpf.pgr.client.http.GetString;
import br.mp.mpf.pgr.client.http.TestaConexao;
import br.mp.mpf.pgr.client.to.Computador;
import br.mp.mpf.pgr.client.to.msg;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Os passos do BaseMain.start, na mesma ordem, contra um servidor HTTPS local.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InicioClienteTest {

	private static HttpsServer servidor;
	private static ClassPathXmlApplicationContext app;
	/**
	 * Volatile because the server handler reads and writes them on its own thread while the test
	 * thread sets and checks them.
	 */
	private static volatile String estadoVersao;
	private static volatile String ultimoCaminho;

	@BeforeClass
	public static void iniciar() throws Exception {
		// Removes folders and the user settings file left by earlier runs, so the stored
		// certificate version starts unset.
		FileUtils.deleteDirectory(new File("certificados"));
		FileUtils.deleteDirectory(new File("dadosValidador"));
		new File(System.getProperty("user.home"), ".simba/simba.properties").delete();
		new File("certificados").mkdirs();
		File keystore = new File("servidor-teste.p12");
		// The exported certificate lands where instalarCertificadosVamp looks for .cer files.
		CertificadoTeste.gerar(keystore, new File("certificados/teste.cer"));

		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(CertificadoTeste.ler(keystore, CertificadoTeste.SENHA), CertificadoTeste.SENHA.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		// Port 0 lets the system pick a free port; the real one is read back below.
		servidor = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		servidor.setHttpsConfigurator(new HttpsConfigurator(ssl));
		servidor.createContext("/", troca -> {
			ultimoCaminho = troca.getRequestURI().getPath();
			String corpo = "ok";
			if (ultimoCaminho.endsWith("/versao")) {
				// A null state answers with an HTML page instead of an rsp element, covering the
				// version check's error case.
				corpo = estadoVersao == null ? "<html>Erro no servidor</html>" : "<rsp>" + estadoVersao + "</rsp>";
			} else if (ultimoCaminho.endsWith("/mensagens")) {
				corpo = "<rsp>S</rsp><mensagem><msgid>1</msgid><msg>Primeira</msg></mensagem>"
						+ "<mensagem><msgid>2</msgid><msg>Segunda</msg></mensagem>";
			} else if (ultimoCaminho.endsWith("/arquivo")) {
				// The test expects DownloadFile to save the body under the file name given in this
				// header.
				troca.getResponseHeaders().add("Content-Disposition", "attachment; filename=dados.txt");
				corpo = "conteudo baixado";
			}
			byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
			troca.sendResponseHeaders(200, bytes.length);
			OutputStream out = troca.getResponseBody();
			out.write(bytes);
			out.close();
		});
		servidor.start();
		System.setProperty("vamp.porta", String.valueOf(servidor.getAddress().getPort()));
		app = new ClassPathXmlApplicationContext("applicationContext.xml");
	}

	@AfterClass
	public static void parar() {
		app.close();
		servidor.stop(0);
	}

	@Test
	public void a_instalaCertificadosConectaEConsultaOServidor() throws Exception {
		Configurador configurador = app.getBean(Configurador.class);
		// Test mode makes getUrlVamp return the test URL, which the path check below shows as
		// /vamp-teste/.
		configurador.setAmbienteTeste(true);
		configurador.criarPastaDadosValidadorConf();
		Controlador controlador = (Controlador) app.getBean("controlador");

		// Null because setup deleted the settings file; installing must then record 1.0 from conf.
		assertNull(configurador.getVersaoArquivoCertificados());
		controlador.instalarCertificadosVamp();
		assertEquals("1.0", configurador.getVersaoArquivoCertificados());
		File certSimba = configurador.getArquivoCertSimba();
		assertTrue(CertificadoTeste.ler(certSimba, configurador.getKeyStorePassword()).isCertificateEntry("teste"));

		assertTrue(app.getBean(TestaConexao.class).testaConexao());
		assertEquals("/vamp-teste/", ultimoCaminho);

		// With matching versions atualizarCertificados does nothing, so the deleted file stays
		// missing until the stored version is changed to 0.9.
		certSimba.delete();
		controlador.atualizarCertificados();
		assertFalse(certSimba.exists());
		configurador.setConfig("VERSAOCERTIFICADOS", "0.9");
		controlador.atualizarCertificados();
		assertTrue(certSimba.exists());
		assertEquals("1.0", configurador.getVersaoArquivoCertificados());

		// ok and desatualizada both count as current; invalida and the HTML error page do not.
		estadoVersao = "ok";
		assertTrue(controlador.isVersaoAtual());
		estadoVersao = "desatualizada";
		assertTrue(controlador.isVersaoAtual());
		estadoVersao = "invalida";
		assertFalse(controlador.isVersaoAtual());
		estadoVersao = null;
		assertFalse(controlador.isVersaoAtual());

		// The mensagens reply holds two messages, which must be parsed in order with their ids.
		List<msg> mensagens = app.getBean(GetMensagem.class).getMensagens().getMsgs();
		assertEquals(2, mensagens.size());
		assertEquals(2, mensagens.get(1).getId());
		assertEquals("Segunda", mensagens.get(1).getMsg());
	}

	@Test
	public void b_computadorRecebedorAtendePorSeuEndereco() throws Exception {
		Computador computador = computador();
		estadoVersao = "ok";
		// Requests through a Computador go to its url_rasb, the /vamp/ path, not the test URL that
		// stays selected from test a.
		assertEquals("<rsp>ok</rsp>", app.getBean(GetString.class).get(computador, "versao?versao=1.0.0&codigo=VALIDADOR"));
		assertEquals("/vamp/versao", ultimoCaminho);

		File pasta = new File("baixados");
		FileUtils.deleteDirectory(pasta);
		pasta.mkdirs();
		File baixado = app.getBean(DownloadFile.class).download(computador, "arquivo", pasta);
		assertEquals(new File(pasta, "dados.txt"), baixado);
		assertEquals("conteudo baixado", FileUtils.readFileToString(baixado, StandardCharsets.UTF_8));
	}

	/**
	 * Passes only if testaConexao throws IOException once the server is down; the GetString call
	 * before it must fail with a NegocioException naming the server and its support contacts.
	 */
	@Test(expected = IOException.class)
	public void c_servidorParadoFalhaOTesteDeConexao() throws Exception {
		servidor.stop(0);
		try {
			app.getBean(GetString.class).get(computador(), "versao");
			// If no exception comes, fail throws an AssertionError that the catch below does not
			// take, so the test fails.
			fail();
		} catch (NegocioException e) {
			assertTrue(e.getMessage().contains("servidor Recebedor."));
			assertTrue(e.getMessage().contains("Telefone de suporte: </b>(61) 3105-0000."));
			assertTrue(e.getMessage().contains("E-mail de suporte: </b>suporte@teste.br."));
		}
		app.getBean(TestaConexao.class).testaConexao();
	}

	private static Computador computador() {
		Computador computador = new Computador();
		computador.setNome_computador("Recebedor");
		computador.setTelefone_suporte("(61) 3105-0000");
		computador.setEmail_suporte("suporte@teste.br");
		// Uses the port the server actually bound, so requests reach this test's server.
		computador.setUrl_rasb("https://localhost:" + servidor.getAddress().getPort() + "/vamp/");
		return computador;
	}
}
