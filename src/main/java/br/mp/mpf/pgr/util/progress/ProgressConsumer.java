/*
 * Progress callbacks whose defaults do nothing; step() forwards an amount of one.
 */
package br.mp.mpf.pgr.util.progress;

public abstract class ProgressConsumer {

    public void init(int minValue, int maxValue, int startValue) {
    }

    public void step(){
        step(1);
    }

    public void step(int amount){}

}
