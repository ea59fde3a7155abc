/*
 * STAND-IN: substituto do servidor central (VAMP) do cliente, para testes e execução local.
 * Não é o servidor real. Servidor HTTPS pequeno (com.sun.net.httpserver do JDK) em localhost que
 * responde a urlVamp, urlVampTeste e urlVampDesenv a partir do seu arquivo de dados:
 *   GET <prefixo>/                      HTTP 200
 *   GET <prefixo>/versao?versao=V&codigo=C   <rsp>ok|desatualizada|atualizavel|invalida</rsp>
 *   GET <prefixo>/mensagens?codigo=C    <rsp>S</rsp><mensagem>...</mensagem>... ou <rsp>N</rsp>
 *   GET <prefixo>/download?codigo=C     bytes de downloads/C.zip, ou 404
 *
 * Uso: java ServidorVamp.java PASTA_CERTIFICADOS_DO_CLIENTE [PASTA_DADOS]   (-Dvamp.porta=8443)
 * Na primeira partida gera com o keytool o par de chaves (CN=localhost) em PASTA_DADOS/servidor.p12
 * e grava o certificado vamp.cer na pasta de certificados do cliente.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServidorVamp {

	private static final String SENHA = "servidorvamp";

	private static File pastaDados;

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("Uso: java ServidorVamp.java PASTA_CERTIFICADOS_DO_CLIENTE [PASTA_DADOS]");
			System.exit(2);
		}
		File pastaCertificados = new File(args[0]);
		pastaDados = new File(args.length > 1 ? args[1] : "stubs/vamp/dados");
		int porta = Integer.getInteger("vamp.porta", 8443);

		File keystore = new File(pastaDados, "servidor.p12");
		if (!keystore.exists()) {
			keytool("-genkeypair", "-alias", "vamp", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
					"-keystore", keystore.getPath(), "-storepass", SENHA, "-keypass", SENHA);
		}
		File cer = new File(pastaCertificados, "vamp.cer");
		if (!cer.exists()) {
			pastaCertificados.mkdirs();
			keytool("-exportcert", "-alias", "vamp", "-keystore", keystore.getPath(), "-storepass", SENHA,
					"-file", cer.getPath());
		}

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keystore)) {
			ks.load(in, SENHA.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, SENHA.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer servidor = HttpsServer.create(new InetSocketAddress("localhost", porta), 0);
		servidor.setHttpsConfigurator(new HttpsConfigurator(ssl));
		servidor.createContext("/", ServidorVamp::atender);
		servidor.start();
		System.out.println("VAMP (stand-in) em https://localhost:" + porta + "/ com dados em "
				+ pastaDados.getAbsolutePath() + "; certificado em " + cer.getAbsolutePath());
	}

	private static void keytool(String... args) throws Exception {
		String[] comando = new String[args.length + 1];
		comando[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		System.arraycopy(args, 0, comando, 1, args.length);
		if (new ProcessBuilder(comando).inheritIO().start().waitFor() != 0) {
			throw new IllegalStateException("keytool falhou: " + String.join(" ", comando));
		}
	}

	private static void atender(HttpExchange troca) throws IOException {
		System.out.println(troca.getRequestMethod() + " " + troca.getRequestURI());
		String caminho = troca.getRequestURI().getPath();
		Map<String, String> parametros = parametros(troca.getRequestURI().getRawQuery());
		String codigo = parametros.getOrDefault("codigo", "");
		Properties dados = lerDados();
		try {
			if (caminho.endsWith("/")) {
				responder(troca, 200, "VAMP".getBytes(StandardCharsets.UTF_8));
			} else if (caminho.endsWith("/versao")) {
				String estado = estadoVersao(dados, codigo, parametros.getOrDefault("versao", ""));
				responder(troca, 200, ("<rsp>" + estado + "</rsp>").getBytes(StandardCharsets.UTF_8));
			} else if (caminho.endsWith("/mensagens")) {
				responder(troca, 200, mensagens(dados, codigo).getBytes(StandardCharsets.UTF_8));
			} else if (caminho.endsWith("/download") && pacote(codigo).isFile()) {
				troca.getResponseHeaders().add("Content-Disposition", "attachment; filename=" + codigo + ".zip");
				responder(troca, 200, Files.readAllBytes(pacote(codigo).toPath()));
			} else {
				responder(troca, 404, "Não encontrado".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			troca.close();
		}
	}

	/**
	 * ok: V é a atual ou mais nova; invalida: V abaixo da mínima ou código desconhecido;
	 * atualizavel: V mais antiga e há downloads/C.zip; desatualizada: nos outros casos.
	 */
	private static String estadoVersao(Properties dados, String codigo, String versao) {
		String atual = dados.getProperty(codigo + ".atual");
		String minima = dados.getProperty(codigo + ".minima", "0");
		if (atual == null) {
			return "invalida";
		}
		if (comparar(versao, atual) >= 0) {
			return "ok";
		}
		if (comparar(versao, minima) < 0) {
			return "invalida";
		}
		return pacote(codigo).isFile() ? "atualizavel" : "desatualizada";
	}

	/** Compara número a número: 1.10 é mais nova que 1.9. */
	private static int comparar(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int diferenca = numero(pa, i) - numero(pb, i);
			if (diferenca != 0) {
				return diferenca;
			}
		}
		return 0;
	}

	private static int numero(String[] partes, int i) {
		String digitos = i < partes.length ? partes[i].replaceAll("\\D", "") : "";
		return digitos.isEmpty() ? 0 : Integer.parseInt(digitos);
	}

	private static String mensagens(Properties dados, String codigo) {
		String prefixo = codigo + ".mensagem.";
		TreeMap<Integer, String> lista = new TreeMap<>();
		for (String chave : dados.stringPropertyNames()) {
			if (chave.startsWith(prefixo)) {
				lista.put(Integer.parseInt(chave.substring(prefixo.length())), dados.getProperty(chave));
			}
		}
		if (lista.isEmpty()) {
			return "<rsp>N</rsp>";
		}
		StringBuilder resposta = new StringBuilder("<rsp>S</rsp>");
		for (Map.Entry<Integer, String> m : lista.entrySet()) {
			resposta.append("<mensagem><msgid>").append(m.getKey()).append("</msgid><msg>").append(m.getValue())
					.append("</msg></mensagem>");
		}
		return resposta.toString();
	}

	private static File pacote(String codigo) {
		return new File(new File(pastaDados, "downloads"), new File(codigo + ".zip").getName());
	}

	/** Relido a cada pedido, para que uma edição valha sem reiniciar. */
	private static Properties lerDados() throws IOException {
		Properties dados = new Properties();
		try (Reader leitor = new InputStreamReader(new FileInputStream(new File(pastaDados, "programas.properties")),
				StandardCharsets.UTF_8)) {
			dados.load(leitor);
		}
		return dados;
	}

	private static Map<String, String> parametros(String query) throws IOException {
		Map<String, String> parametros = new HashMap<>();
		if (query != null) {
			for (String par : query.split("&")) {
				int igual = par.indexOf('=');
				if (igual > 0) {
					parametros.put(URLDecoder.decode(par.substring(0, igual), "UTF-8"),
							URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
				}
			}
		}
		return parametros;
	}

	private static void responder(HttpExchange troca, int status, byte[] corpo) throws IOException {
		troca.sendResponseHeaders(status, corpo.length);
		try (OutputStream out = troca.getResponseBody()) {
			out.write(corpo);
		}
	}
}
