/*
 * Checks the CPF/CNPJ check-digit validators of CpfCnpjUtil and Util, the two-digit check digit of
 * a service number, date parsing and date-range messages, and StringUtil's join of a list with
 * commas and a final "e".
 */
package br.mp.mpf.pgr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.mp.mpf.asspa.client.Util;

import java.util.Arrays;

import org.junit.Test;

public class RegrasTest {

	/**
	 * Valid under the usual modulo-11 rule: for 529982247 the weights 10 down to 2 sum to 295, and
	 * 11 - 295 mod 11 = 2. The second pass over 5299822472 gives 11 - 347 mod 11 = 5.
	 */
	private static final String CPF = "52998224725";
	/**
	 * Same rule for CNPJ: 112223330001 weighted 5,4,3,2,9..2 sums to 102, giving 11 - 3 = 8. The
	 * second pass sums to 120, giving 11 - 10 = 1.
	 */
	private static final String CNPJ = "11222333000181";

	@Test
	public void cpfCnpjUtilComDigitoVerificador() {
		assertTrue(CpfCnpjUtil.validarCpf(CPF));
		assertTrue(CpfCnpjUtil.validarCnpj(CNPJ));
		assertTrue(CpfCnpjUtil.validarCpfCnpj(CPF));
		assertTrue(CpfCnpjUtil.validarCpfCnpj(CNPJ));

		assertFalse(CpfCnpjUtil.validarCpf("52998224724"));
		assertFalse(CpfCnpjUtil.validarCnpj("11222333000182"));
		assertFalse(CpfCnpjUtil.validarCpfCnpj("52998224724"));
		// Eleven equal digits also satisfy the modulo-11 arithmetic, so the validator must reject
		// repeated digits on its own.
		assertFalse(CpfCnpjUtil.validarCpf("11111111111"));
		assertFalse(CpfCnpjUtil.validarCpf("5299822472a"));
		// A null input must give false rather than an exception.
		assertFalse(CpfCnpjUtil.validarCpfCnpj(null));
	}

	@Test
	public void utilValidaCpfCnpj() {
		assertTrue(Util.valida_CpfCnpj(CPF));
		assertTrue(Util.valida_CpfCnpj(" " + CNPJ + " "));

		assertFalse(Util.valida_CpfCnpj("52998224724"));
		assertFalse(Util.valida_CpfCnpj("11222333000182"));
		assertFalse(Util.valida_CpfCnpj("11111111111"));
		assertFalse(Util.valida_CpfCnpj("00000000000000"));
		assertFalse(Util.valida_CpfCnpj("5299822472a"));
		// Nine digits fit neither the 11-digit CPF nor the 14-digit CNPJ length.
		assertFalse(Util.valida_CpfCnpj("529982247"));
	}

	@Test
	public void digitoDoNumeroDeAtendimento() {
		String numero = "123.456.789";
		String dv = Util.get_DV_Atendimento(numero);
		assertTrue(dv.matches("[0-9]{2}"));
		assertTrue(Util.valida_DV_Atendimento(numero + "-" + dv));
		// Yields a different two-digit value: a dv of 99 wraps to 0, which completarZerosEsquerda
		// pads to 00.
		String outroDv = String.valueOf((Integer.parseInt(dv) + 1) % 100);
		assertFalse(Util.valida_DV_Atendimento(numero + StringUtil.completarZerosEsquerda(outroDv, 2)));
		assertFalse(Util.valida_DV_Atendimento("123-45"));
	}

	@Test
	public void datas() {
		assertTrue(Util.verificaData("15032020"));
		assertFalse(Util.verificaData("31022020"));
		// 1 January 1899 is a real calendar date, so rejecting it means verificaData also bounds
		// the year.
		assertFalse(Util.verificaData("01011899"));

		assertEquals("2020-03-15", Util.dataParaDentroDoBanco("15032020"));
		// An impossible date such as 31 February gives null instead of a converted string.
		assertNull(Util.dataParaDentroDoBanco("31022020"));

		// Blank dates give no message, and each error message begins with a newline.
		assertEquals("", Util.validaDataInicioEFim(" ", ""));
		assertEquals("", Util.validaDataInicioEFim("01/01/2020", "31/12/2020"));
		assertEquals("\nA Data de Início do afastamento deve ser menor que a Data de Fim.",
				Util.validaDataInicioEFim("31/12/2020", "01/01/2020"));
		assertEquals("\nA Data fim do afastamento está inválida.", Util.validaDataInicioEFim("01/01/2020", "31/02/2021"));
		// Day and month without leading zeros are refused, so both dates must be in dd/MM/yyyy
		// form.
		assertEquals("\nVerifique se a data de início e fim do afastamento foi preenchida corretamente.",
				Util.validaDataInicioEFim("1/1/2020", "31/12/2020"));
	}

	@Test
	public void virgulaE() {
		assertEquals("a", StringUtil.virgulaE(new String[] { "a" }));
		assertEquals("a e b", StringUtil.virgulaE(new String[] { "a", "b" }));
		// Arrays and Lists are both accepted; items are joined with ", " and the last one with " e
		// ".
		assertEquals("a, b e c", StringUtil.virgulaE(Arrays.asList("a", "b", "c")));
	}
}
