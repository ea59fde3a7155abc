/*
 * Builds the user-facing text for a failed server connection, with HTML line breaks and bold
 * labels, from a computer, a URL or both. Instances start from one of the static get methods and
 * take the other value through the fluent setters. They end in build or in one of the exception
 * factories, which also log the text at error level.
 */
package br.mp.mpf.pgr.client.http;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.asspa.client.exception.NegocioException;
import br.mp.mpf.pgr.client.to.Computador;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MensagemErroBuilder {
    private static final Logger log = LoggerFactory.getLogger(MensagemErroBuilder.class);

    private Computador computador;
    private String url;

    private MensagemErroBuilder() {
    }

    public static MensagemErroBuilder get(Computador computador) {
        MensagemErroBuilder builder = new MensagemErroBuilder();
        builder.computador = computador;
        return builder;
    }

    public static MensagemErroBuilder get(String url) {
        MensagemErroBuilder builder = new MensagemErroBuilder();
        builder.url = url;
        return builder;
    }

    public MensagemErroBuilder url(String url) {
        this.url = url;
        return this;
    }

    public MensagemErroBuilder computador(Computador computador) {
        this.computador = computador;
        return this;
    }

    /**
     * A computer takes precedence over the URL: when both are set, as from DownloadFile and
     * GetString, the computer name is shown and the URL left out. With neither set, the server
     * reads "null". Only a computer adds the lines naming the requesting body, the responsible
     * sector, the computer and the support contacts.
     */
    public String build() {

        StringBuilder msg = new StringBuilder();
        msg.append("Erro ao tentar conectar com servidor ");

        if (computador == null) {
            msg.append(url);
        } else {
            msg.append(computador.getNome_computador());
        }
        
        msg.append(". Verifique sua conexão com a rede, conexão com a internet ou configuração de proxy. ");
        msg.append("Caso o problema persista, consulte o suporte de informática do seu setor e, por fim, o suporte ");
        msg.append("do órgão requisitante do afastamento.");
        
        msg.append("<br/>");
        if (computador != null) {
            msg.append("<br/><b>Órgão requisitantes: </b>" + computador.getSigla_orgao()+"-"+computador.getNome_orgao() + ".");
            msg.append("<br/><b>Setor responsável: </b>" + computador.getSigla_setor_resp()+"-"+computador.getSetor_resp() + ".");
            msg.append("<br/><b>Nome do computador: </b>" + computador.getNome_computador() + ".");
            msg.append("<br/><b>Telefone de suporte: </b>" + computador.getTelefone_suporte() + ".");
            msg.append("<br/><b>E-mail de suporte: </b>" + computador.getEmail_suporte() + ".");
        }
        return msg.toString();
    }

    public NegocioException negocioException() {
        String mensagem = build();
        log.error(mensagem);
        return new NegocioException(mensagem);
    }

    /**
     * The cause is kept on the exception, unlike negocioException, which carries only the message.
     */
    public InfraestruturaException infraestruturaException(Throwable cause) {
        String mensagem = build();
        log.error(mensagem);
        return new InfraestruturaException(mensagem, cause);
    }

}
