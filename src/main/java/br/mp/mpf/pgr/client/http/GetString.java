/*
 * Reads an HTTPS response body as UTF-8 text through Conexao, from either a computer's base
 * address plus a path or a full URL. Both overloads read the same way and turn any failure into a
 * NegocioException whose message comes from MensagemErroBuilder.
 */
package br.mp.mpf.pgr.client.http;

import br.mp.mpf.asspa.client.exception.NegocioException;
import br.mp.mpf.pgr.client.to.Computador;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.inject.Inject;
import javax.net.ssl.HttpsURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class GetString {

    private static final Logger log = LoggerFactory.getLogger(GetString.class);
    
    @Inject
    private Conexao conexao;
    @Inject
    private GetUrl getUrl;


    public String get(Computador computador, String path) {
    	String url = getUrl.get(computador)+path;
        log.info("Computador: {} GET: {}", computador.getNome_computador(), url);
        try {
            HttpsURLConnection httpCon = conexao.get(url);
            BufferedReader leitor = new BufferedReader(new InputStreamReader(httpCon.getInputStream(), "UTF-8"));
            StringBuilder retorno = new StringBuilder(1000);
            String linha = "";
            // readLine drops line breaks, so lines are joined with nothing between them: a body
            // "a\nb\n" returns "ab". The result is then trimmed.
            while ((linha = leitor.readLine()) != null) {
                retorno.append(linha);
            }

            leitor.close();
            httpCon.disconnect();
            
            return retorno.toString().trim();
        } catch (Exception e) {
        	// The computer-based message names the computer and adds its support contacts in place
        	// of the URL.
        	String message = MensagemErroBuilder.get(computador).url(url).build();
        	throw new NegocioException(message, e);
        }
    }
    
    public String get(String url) {
        log.info("GET: {}", url);
        try {
        	
        	HttpsURLConnection httpCon = conexao.get(url);
        	BufferedReader leitor = new BufferedReader(new InputStreamReader(httpCon.getInputStream(), "UTF-8"));
        	StringBuilder retorno = new StringBuilder(1000);
        	String linha = "";
        	while ((linha = leitor.readLine()) != null) {
        		retorno.append(linha);
        	}
        	
        	leitor.close();
        	httpCon.disconnect();
        	
        	return retorno.toString().trim();
        } catch (Exception e) {
        	// Without a computer, the message names only the URL.
        	String message = MensagemErroBuilder.get(url).build();
        	throw new NegocioException(message, e);
        }
    }

}
