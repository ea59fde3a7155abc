/*
 * Empty class with no fields or methods, holding no behavior.
 */
package br.mp.mpf.asspa.client;

public class Eventos {
}
