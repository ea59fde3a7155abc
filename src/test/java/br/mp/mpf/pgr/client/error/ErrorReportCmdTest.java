/*
 * Tests that ErrorReportCmd passes each reported ErroValidacao to its message consumer as it
 * arrives, and returns all of them in report order through iterator(). It also checks that reset()
 * clears hasErros(). One run uses short messages; the other uses about 1.8 million characters of
 * text.
 */
package br.mp.mpf.pgr.client.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class ErrorReportCmdTest {

	/** Relata n erros de tamanho dado e confere que voltam na ordem e foram ouvidos. */
	private void relataEConfere(int n, int tamanho) {
		ErrorReportCmd cmd = new ErrorReportCmd();
		final List<String> ouvidas = new ArrayList<String>();
		cmd.setMessageConsumer(new ErrorReportCmd.MessageConsumer() {
			@Override
			public void message(String mensagem) {
				ouvidas.add(mensagem);
			}
		});
		char[] texto = new char[tamanho];
		Arrays.fill(texto, 'x');
		for (int i = 0; i < n; i++) {
			// The line is i and the message is i followed by tamanho x's, so every error differs
			// and each can be matched to its place in the order.
			cmd.report(new ErroValidacao(i, "/pasta/caso.txt", i + new String(texto)));
		}

		assertTrue(cmd.hasErros());
		assertEquals(n, ouvidas.size());
		// Only a prefix is checked: the path /pasta/caso.txt must show as just caso.txt, and the
		// message text is compared only up to its first x.
		assertTrue(ouvidas.get(n - 1).startsWith("Erro no arquivo: caso.txt, linha: " + (n - 1) + ", erro: " + (n - 1) + "x"));
		Iterator<ErroValidacao> erros = cmd.iterator();
		for (int i = 0; i < n; i++) {
			ErroValidacao erro = erros.next();
			assertEquals(i, erro.getLinha());
			assertEquals(i + new String(texto), erro.getMessage());
		}
		// The iterator must end exactly after the n reported errors, with no leftovers or
		// duplicates.
		assertFalse(erros.hasNext());

		cmd.reset();
		assertFalse(cmd.hasErros());
	}

	@Test
	public void errosVoltamNaOrdemEmMemoria() {
		relataEConfere(3, 10);
	}

	@Test
	public void errosVoltamNaOrdemAlemDoLimiteQueVaiParaArquivo() {
		relataEConfere(6, 300000);
	}
}
