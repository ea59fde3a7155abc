/*
 * Fetches the program's pending messages from the server and parses them into a msgs bean by plain
 * string splitting. An empty bean comes back unless the response holds an rsp element equal to "S"
 * in any case.
 */
package br.mp.mpf.pgr.client.http;

import br.mp.mpf.pgr.client.Configurador;
import br.mp.mpf.pgr.client.to.msg;
import br.mp.mpf.pgr.client.to.msgs;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class GetMensagem {
    
	@Inject
	private Configurador configurador;
	@Inject
	private GetString getString;

    public msgs getMensagens() {

    	msgs mensagensBean = new msgs();
        String url = configurador.getUrlVamp()+"mensagens?codigo="+configurador.getCodigoPrograma();

        String resposta = getString.get(url);

        if ((resposta == null) || (resposta.indexOf("<rsp>") == -1)) {
            return mensagensBean;
        }

        String possuiMensagens = resposta.split("<rsp>")[1].split("</rsp>")[0];

        if (!"S".equalsIgnoreCase(possuiMensagens)) {
            return mensagensBean;
        }

        // Each piece after the first follows one mensagem tag. For
        // "<rsp>S</rsp><mensagem><msgid>7</msgid><msg>Aviso</msg></mensagem>" the loop adds msg(7,
        // "Aviso"). A missing tag or a non-numeric id throws.
        String[] mensagens = resposta.split("<mensagem>");
        for (int i=1; i<mensagens.length; i++){
            String texto = mensagens[i].split("<msg>")[1].split("</msg>")[0];
            int id = Integer.parseInt(mensagens[i].split("<msgid>")[1].split("</msgid>")[0]);
            mensagensBean.addMsg(new msg(id, texto));
        }
       
        return mensagensBean;
    }

}
