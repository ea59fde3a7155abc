/*
 * Probes the VAMP URL chosen by Configurador's environment flags through Conexao; only HTTP 200
 * counts as reachable, and the connection is disconnected even when reading the status throws.
 */
package br.mp.mpf.pgr.client.http;

import br.mp.mpf.pgr.client.Configurador;

import java.io.IOException;

import javax.inject.Inject;
import javax.net.ssl.HttpsURLConnection;

import org.springframework.stereotype.Component;

@Component
public class TestaConexao {

	@Inject
	private Configurador configurador;
	@Inject
	private Conexao conexao;

	/**
	 * @return true quando o servidor responde HTTP 200
	 */
	public boolean testaConexao() throws IOException {
		HttpsURLConnection cn = conexao.get(configurador.getUrlVamp());
		try {
			return cn.getResponseCode() == HttpsURLConnection.HTTP_OK;
		} finally {
			cn.disconnect();
		}
	}
}
