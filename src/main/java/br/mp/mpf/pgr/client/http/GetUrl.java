/*
 * Resolves a computer's base server URL by delegating to Configurador, and callers append their
 * own path to it.
 */
package br.mp.mpf.pgr.client.http;

import br.mp.mpf.pgr.client.Configurador;
import br.mp.mpf.pgr.client.to.Computador;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class GetUrl {
    @Inject
    private Configurador configurador;

    public String get(Computador computador) {
        return configurador.getUrlRasb(computador);
    }
}
