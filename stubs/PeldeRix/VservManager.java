/*
 * Stand-in for the Vserv ad service's VservManager, which no registry serves. It shows no ad; it
 * does what the game relies on after the end-of-game ad: it ends the MIDlet it was given.
 */
package PeldeRix;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

    private MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
