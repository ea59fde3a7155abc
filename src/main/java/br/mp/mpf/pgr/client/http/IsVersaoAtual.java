/*
 * Asks the server whether a local version of a program is accepted, reading the state inside the
 * rsp element of its reply.
 */
package br.mp.mpf.pgr.client.http;

import br.mp.mpf.pgr.client.Configurador;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class IsVersaoAtual {

	@Inject
	private Configurador configurador;
	@Inject
	private GetString getString;
	@Inject
	private GetVersaoNova getVersaoNova;

	public boolean isAtual() {
		return isAtual(configurador.getVersao(), configurador.getCodigoPrograma(), true);
	}

	/**
	 * "ok" and "desatualizada" return true, while "invalida", any other state, or a reply without
	 * rsp return false. "atualizavel" also returns false, but when forcaAtualizar is set it first
	 * runs the update, which exits the JVM if the download succeeds.
	 */
	public boolean isAtual(String versaoLocal, String codigoPrograma, boolean forcaAtualizar) {

		String url = configurador.getUrlVamp()+"versao?versao="+versaoLocal+"&codigo="+codigoPrograma;
		String retornoServlet = getString.get(url);

		if (retornoServlet == null || !retornoServlet.contains("<rsp>")) {
			return false;
		}

		String estadoVersao = retornoServlet.split("<rsp>")[1].split("</rsp>")[0];

		if (estadoVersao == null) {
			return false;
		}

		if ("ok".equals(estadoVersao)) {
			return true;
		}

		if ("invalida".equals(estadoVersao)) {
			return false;
		}

		if ("desatualizada".equals(estadoVersao)) {
			return true;
		}

		if (estadoVersao.equals("atualizavel")) {

			if (forcaAtualizar) {
				getVersaoNova.get();
			}

			return false;
		}

		return false;
	}

	
}
