package br.mp.mpf.pgr.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringUtil {
	
	private static final Logger log = LoggerFactory.getLogger(StringUtil.class);

	/**
	 * Joins with ", " and " e " before the last item: [a,b,c] gives "a, b e c". An empty array
	 * gives "" and null gives null; a null single element throws.
	 */
	public static <D> String virgulaE(D[] array) {
		if (array == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder();

		if (array.length <= 0) {
			return "";
		} else if (array.length == 1) {
			return array[0].toString();
		} else if (array.length == 2) {
			sb.append(array[0]);
			sb.append(" e ");
			sb.append(array[1]);
			return sb.toString();
		}

		sb.append(array[0]);

		for (int i = 1; i < array.length - 1; i++) {
			sb.append(", ");
			sb.append(array[i]);
		}
		sb.append(" e ");
		sb.append(array[array.length - 1]);

		return sb.toString();
	}

	public static <D> String virgulaE(Collection<D> lista) {
		if (lista == null) {
			return null;
		}

		return virgulaE(lista.toArray());
	}

	/**
	 * Verifica se String é vazia, ou seja, é nula ou contém apenas espaços em branco.
	 * 
	 * @param texto
	 *            Texto válido ou não
	 * @return <code>true</code>, caso o texto seja nulo ou não tenha nenhum caracter além de espaços
	 */
	public static boolean isEmpty(String texto) {
		return texto == null || "".equals(texto.trim());
	}
	
	/**
	 * Unlike isEmpty, whitespace-only text counts as not empty.
	 */
	public static boolean isNotEmpty(String texto){
		return texto != null && !"".equals(texto);
	}

	/**
	 * Completar Zeros à esquerda.
	 * 
	 * @param numero
	 *            String
	 * @param tamanhoFinal
	 *            Tamanho final da String
	 */
	public static String completarZerosEsquerda(String numero, int tamanhoFinal) {
		if (numero == null) {
			return null;
		}

		while (numero.length() < tamanhoFinal) {
			numero = "0" + numero;
		}
		return numero;
	}

	/**
	 * Remover zeros à esquerda de um número.
	 * 
	 * @param numero
	 *            Número
	 * @return Número sem zeros à esquerda
	 */
	public static String removerZerosEsquerda(String numero) {
		int index = 0;
		while (index < numero.length() && numero.charAt(index) == '0') {
			index++;
		}
		if (index == 0) {
			return numero;
		} else {
			return numero.substring(index);
		}
	}
	
	public static String stackTraceToString(Throwable e) {
		try {
			/**
			 * Cria StringWriter preparado para receber a StackTrace da exceção.
			 */
			StringWriter sw = new StringWriter();
			/**
			 * Converte a Stacktrace em uma string.
			 */
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			return sw.toString();
		} catch (Exception e2) {
			log.error("Erro na geração da StackTrace.", e2);
			return "Erro ao converter stackTrace.";
		}
	}

    /**
     * Parses with the default locale and accepts a numeric prefix, so "12abc" counts as a number.
     * A null input is not caught here.
     */
    public static boolean isNumber(String texto){
        NumberFormat numberFormat = NumberFormat.getInstance();
        try {
            numberFormat.parse(texto);
            return true;
        }catch (ParseException e){
            return false;
        }
    }
}
