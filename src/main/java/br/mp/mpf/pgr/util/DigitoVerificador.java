package br.mp.mpf.pgr.util;

/**
 * Classe com métodos para validação e cálculo de digitos de controle.
 */
public class DigitoVerificador {

	/**
	 * Verifica o digito verificador de um CPF.
	 * 
	 * @param numeroDV
	 *            Numero completo (incluindo o digito verificador) de um CPF
	 * @return {@code true} se estiver correto, {@code false} se estiver errado.
	 */
	public static boolean validarDvCpf(String numeroDV) {
		// The last two characters are the check digits and the rest is the base, whatever the
		// total length.
		if (StringUtil.isEmpty(numeroDV)) {
			return false;
		}

		int length = numeroDV.length();

		String numeroSemDV = numeroDV.substring(0, length - 2);
		String dv = numeroDV.substring(length - 2, length);
		return validarDvCpf(numeroSemDV, dv);
	}

	/**
	 * Valida um dígito verificador de um CPF (mod 11).
	 * 
	 * @param numero
	 *            Número base do CPF
	 * @param dv
	 *            O dígito verificador com dois dígitos. Ex.: 02
	 * @return {@code true}, caso o digito verificador esteja válido, {@code false} qualquer outro
	 *         caso.
	 */
	public static boolean validarDvCpf(String numero, String dv) {
		if (StringUtil.isEmpty(numero) || StringUtil.isEmpty(dv)) {
			return false;
		}

		// Bases with one repeated digit, such as 111111111, are rejected even when their digits
		// compute correctly.
		if (sameChar(numero) == true) {
			return false;
		}

		// Only digits are accepted, at least 6 in the base and exactly 2 in dv. Padding zeros
		// therefore count toward the minimum.
		if (numero.matches("[0-9]{6,}") == false || dv.matches("[0-9]{2}") == false) {
			return false;
		}

		String calculatedDv = dvCpf(numero);
		return dv.equals(calculatedDv);
	}

	/**
	 * Verifica o digito verificador de um CNPJ.
	 * 
	 * @param numeroDV
	 *            Numero completo (incluindo o digito verificador) de um CNPJ
	 * @return {@code true} se estiver correto, {@code false} se estiver errado.
	 */
	public static boolean validarDvCnpj(String numeroDV) {
		if (StringUtil.isEmpty(numeroDV)) {
			return false;
		}

		int length = numeroDV.length();

		String numeroSemDV = numeroDV.substring(0, length - 2);
		String dv = numeroDV.substring(length - 2, length);
		return validarDvCnpj(numeroSemDV, dv);
	}

	/**
	 * Valida um dígito verificador de um CNPJ (mod 11).
	 * 
	 * @param numero
	 *            Número base do CNPJ
	 * @param dv
	 *            O dígito verificador com dois dígitos. Ex.: 02
	 * @return {@code true}, caso o digito verificador esteja válido, {@code false} qualquer outro
	 *         caso.
	 */
	public static boolean validarDvCnpj(String numero, String dv) {
		if (StringUtil.isEmpty(numero) || StringUtil.isEmpty(dv)) {
			return false;
		}

		if (sameChar(numero) == true) {
			return false;
		}

		if (numero.matches("[0-9]{7,}") == false || dv.matches("[0-9]{2}") == false) {
			return false;
		}

		String calculatedDv = dvCnpj(numero);
		return dv.equals(calculatedDv);
	}

	/**
	 * Retorna o digito verificador de um CPF, a partir dos 9 primeiros dígitos.
	 * 
	 * @param numero
	 *            os nove primeiros números do CPF
	 * @return os dois números verificadores
	 */
	public static String dvCpf(String numero) {
		String dv = mod11Cpf(numero);

		String resultado = dv;
		numero += dv;

		dv = mod11Cpf(numero);
		resultado += dv;
		return resultado;
	}

	/**
	 * Calcula o digito verificador de um CNPJ
	 * 
	 * @param numero
	 *            Número sem o DV
	 * @return Digito verificador com 2 dígitos
	 */
	public static String dvCnpj(String numero) {
		String dv = mod11CnpjDv1(numero);

		String resultado = dv;
		numero += dv;

		dv = mod11CnpjDv2(numero);
		resultado += dv;
		return resultado;
	}

	/**
	 * Verifica se a string é composta do mesmo caracter repetido.
	 * 
	 * @param texto
	 *            Texto a ser analisado
	 * @return <code>true</code> caso a string seja composta pelo mesmo caracter, <code>false</code>, caso
	 *         contrário.
	 */
	private static boolean sameChar(String texto) {
		int length = texto.length();
		char c = texto.charAt(0);
		for (int i = 1; i < length; i++) {
			if (c != texto.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Valida o dígito padrão MOD 11. Este método não completa os dígitos caso faltem dígitos à esquerda.
	 */
	public static boolean validarDvMod11(String numero, String dv) {
		String calculatedDv = dvMod11(numero);
		return dv.equals(calculatedDv);
	}

	/**
	 * Valida o dígito padrão MOD 11. Este método não completa os dígitos caso faltem dígitos à esquerda.
	 */
	public static boolean validarDvMod11(String numero) {
		if (StringUtil.isEmpty(numero)) {
			return false;
		}

		if (numero.length() < 3) {
			return false;
		}

		int length = numero.length();

		String numeroSemDV = numero.substring(0, length - 2);
		String dv = numero.substring(length - 2, length);
		return validarDvMod11(numeroSemDV, dv);
	}

	/**
	 * Calcula o digito padrão MOD 11
	 */
	public static String dvMod11(String numero) {
		String dv = mod11(numero);

		String resultado = dv;
		numero += dv;

		dv = mod11(numero);
		resultado += dv;
		return resultado;
	}

	/**
	 * Retorna um digito verificador para um número de CPF utilizando o cálculo padrão MOD 11 (com multiplicadores de 2 até 11).
	 * 
	 * @param numero
	 *            Número sem DV
	 * @return Um número com um digito verificador calculado
	 */
	private static String mod11Cpf(String numero) {
		long somatorio = somatorio(numero);

		int resto = (int) (somatorio % 11);

		if (resto < 2) {
			return "0";
		}

		int dv = 11 - resto;
		return String.valueOf(dv);
	}

	/**
	 * Retorna um digito verificador para um número de CNPJ utilizando o cálculo feito DV1 (com multiplicadores de 2 até 9).
	 * 
	 * @param numero
	 *            Número sem DV
	 * @return Um número com um digito verificador calculado
	 */
	private static String mod11CnpjDv1(String numero) {
		String parte1 = numero.substring(0, 4);
		String parte2 = numero.substring(4);

		long sumParte1 = somatorio(parte1);
		long sumParte2 = somatorio(parte2);

		long somatorio = sumParte1 + sumParte2;

		int resto = (int) (somatorio % 11);

		if (resto < 2) {
			return "0";
		}

		int dv = 11 - resto;
		return String.valueOf(dv);
	}

	/**
	 * Retorna um digito verificador para um número de CNPJ utilizando o cálculo feito DV2 (com multiplicadores de 2 até 9).
	 * 
	 * @param numero
	 *            Número sem DV
	 * @return Um número com um digito verificador calculado
	 */
	private static String mod11CnpjDv2(String numero) {
		String parte1 = numero.substring(0, 5);
		String parte2 = numero.substring(5);

		long sumParte1 = somatorio(parte1, 6);
		long sumParte2 = somatorio(parte2);

		long somatorio = sumParte1 + sumParte2;

		int resto = (int) (somatorio % 11);

		if (resto < 2) {
			return "0";
		}

		int dv = 11 - resto;
		return String.valueOf(dv);
	}

	/**
	 * Retorna o digito verificador mod 11 padrão.
	 * 
	 * @param numero
	 *            O número sem o digito verificador
	 */
	private static String mod11(String numero) {
		long somatorio = somatorio(numero);

		long resto = somatorio % 11;

		long dv = 11 - resto;
		String sDv = String.valueOf(dv);
		sDv = sDv.substring(sDv.length() - 1, sDv.length());
		return sDv;
	}

	/**
	 * Calcula o somatório de uma String com números.
	 * 
	 * @param numero
	 *            Número
	 * @return Valor do somatório
	 */
	private static long somatorio(String numero) {
		int somatorio = 0;
		int num = 0;
		int multiplicador = 0;
		for (int i = 0; i < numero.length(); i++) {
			num = Integer.parseInt(numero.substring(i, i + 1));
			multiplicador = numero.length() + 1 - i;
			somatorio += num * multiplicador;
		}
		return somatorio;
	}

	/**
	 * Calcula o somatório de uma String com números começando com um multiplicador customizado.
	 * 
	 * @param numero
	 *            Número
	 * @return Valor do somatório
	 */
	private static long somatorio(String numero, int base) {
		int somatorio = 0;
		int num = 0;
		int multiplicador = 0;
		for (int i = 0; i < numero.length(); i++) {
			num = Integer.parseInt(numero.substring(i, i + 1));
			multiplicador = base - i;
			somatorio += num * multiplicador;
		}
		return somatorio;
	}

}
