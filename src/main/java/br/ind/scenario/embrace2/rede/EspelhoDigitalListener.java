package br.ind.scenario.embrace2.rede;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives every digital value mirrored from the central (join number and high/low) and hands it
 * to the registered observers. Calls arrive on the network thread and are passed on there, so
 * observers must not touch views directly.
 */
public class EspelhoDigitalListener {

    public interface Observer {
        void receiveDigital(int joinNumber, boolean isDigitalHigh);
    }

    /**
     * Observers are added and removed on the UI thread while the network thread iterates, so the
     * list is copy-on-write.
     */
    private final List<Observer> observerList = new CopyOnWriteArrayList<>();

    public void receiveDigital(int joinNumber, boolean isDigitalHigh) {
        for (Observer observer : observerList) {
            observer.receiveDigital(joinNumber, isDigitalHigh);
        }
    }

    public void addObserver(Observer observer) {
        observerList.add(observer);
    }

    public void removeObserver(Observer observer) {
        observerList.remove(observer);
    }
}
