/*
 * Holds one validation error (line number, file path and message) as a serializable value and
 * formats it into a single readable sentence for logs and users.
 */
package br.mp.mpf.pgr.client.error;

import java.io.Serializable;

import org.apache.commons.io.FilenameUtils;

public class ErroValidacao implements Serializable {

    private static final long serialVersionUID = 1684698412358638457L;

    private long linha;
    private String arquivo;
    private String message;

    public ErroValidacao(long linha, String arquivo, String message) {
        this.linha = linha;
        this.arquivo = arquivo;
        this.message = message;
    }

    public String getPrettyMessage() {
        StringBuffer msg = new StringBuffer();
        msg.append("Erro no arquivo: ");
        msg.append(FilenameUtils.getName(getArquivo()));
        msg.append(", linha: ");
        msg.append(getLinha());
        msg.append(", erro: ");
        msg.append(getMessage());
        return msg.toString();
    }

    public long getLinha() {
        return linha;
    }

    public void setLinha(long linha) {
        this.linha = linha;
    }

    public String getArquivo() {
        return arquivo;
    }

    public void setArquivo(String arquivo) {
        this.arquivo = arquivo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
