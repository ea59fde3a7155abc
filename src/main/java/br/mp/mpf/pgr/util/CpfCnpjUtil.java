package br.mp.mpf.pgr.util;

public class CpfCnpjUtil {

	/**
	 * Verifica a validade de um CPF ou CNPJ.
	 * 
	 * @param cpfCnpj
	 *            CPF ou CNPJ
	 * @return {@code true}, caso o valor informado seja um CPF ou um CNPJ correto, {@code false},
	 *         qualquer outro valor.
	 */
	public static boolean validarCpfCnpj(String cpfCnpj) {
		if (cpfCnpj == null) {
			return false;
		}

		cpfCnpj = StringUtil.completarZerosEsquerda(cpfCnpj, 11);

		if (cpfCnpj.length() == 11) {
			if (DigitoVerificador.validarDvCpf(cpfCnpj)) {
				return true;
			}
		}

		cpfCnpj = StringUtil.completarZerosEsquerda(cpfCnpj, 14);
		return DigitoVerificador.validarDvCnpj(cpfCnpj);
	}

	/**
	 * Valida um CPF.
	 * 
	 * @param cpf
	 *            CPF
	 * @return {@code true}, se forem válidos
	 */
	public static boolean validarCpf(String cpf) {
		return DigitoVerificador.validarDvCpf(StringUtil.completarZerosEsquerda(cpf, 11));
	}

	/**
	 * Valida um CNPJ.
	 * 
	 * @param cnpj
	 *            CNPJ
	 * @return {@code true}, se forem válidos
	 */
	public static boolean validarCnpj(String cnpj) {
		return DigitoVerificador.validarDvCnpj(StringUtil.completarZerosEsquerda(cnpj, 14));
	}
}
