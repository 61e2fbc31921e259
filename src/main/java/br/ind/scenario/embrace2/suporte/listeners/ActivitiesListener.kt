/*
 * Tracks the latest activity state per room from packets sent by the central and passes changes on
 * to listeners. receiveCommand parses an activity packet and updates mirror, which holds the last
 * state of every room, and activeMirror, which holds only active rooms. It then calls the main
 * consumer, the per-room flag listeners and the per-room (code, flag) listeners, in that order.
 * clearMirror empties both mirrors and tells every registered listener that the activity is off.
 * The query methods read the mirrors under their locks.
 */
package br.ind.scenario.embrace2.suporte.listeners

import android.util.Pair
import br.ind.scenario.embrace2.rede.SuporteNET
import br.ind.scenario.embrace2.rede.TIPO_PACOTE_CENTRAL
import br.ind.scenario.embrace2.suporte.listeners.models.ActivityModel
import br.ind.scenario.embrace2.util.Consumer
import br.ind.scenario.embrace2.visual.communication.VisualProjetoGeradoCommunicationObserver

/**
 * The listener receives every parsed activity, whether it is active or not.
 */
class ActivitiesListener(
    private val listener: Consumer<ActivityModel>
) : VisualProjetoGeradoCommunicationObserver {

    /**
     * Listeners are grouped by room id. A list is never removed, even once it is empty. Callbacks
     * run over a copy taken under the lock, as listeners come and go on other threads.
     */
    private val roomActivitiesListener = LinkedHashMap<Int, MutableList<Consumer<Boolean>>>()
    /**
     * These are grouped by room in the same way, and each consumer receives the activity code
     * together with the activated flag.
     */
    private val activityDeviceListeners = LinkedHashMap<Int, MutableList<Consumer<Pair<Int, Boolean>>>>()
    /**
     * Holds one entry per room with its latest state, including inactive ones.
     */
    private val mirror = mutableListOf<ActivityModel>()
    /**
     * Holds one entry per room, only while that room's last update was active.
     */
    private val activeMirror = mutableListOf<ActivityModel>()


    override fun receiveCommand(tipoPacoteCentral: TIPO_PACOTE_CENTRAL, message: ByteArray): Boolean {

        // For any other packet type it returns false and leaves all state untouched.
        if (tipoPacoteCentral != TIPO_PACOTE_CENTRAL.COMANDO_ATIVIDADE) return false
        // Bytes 0-3 hold the room, 4-7 the activity code and 8 the flag. A message shorter than 9
        // bytes makes copyOfRange throw.
        val room: Int = SuporteNET.getNumeroDeBytes(message.copyOfRange(0, 4))
        val activityCode = SuporteNET.getNumeroDeBytes(message.copyOfRange(4, 8))
        // Only a decoded value of 1 means activated, and every other value counts as inactive.
        val activated = SuporteNET.getNumeroDeBytes(message.copyOfRange(8, 9)) == 1

        val activityObject = ActivityModel(room, activityCode, activated)

        synchronized(mirror) {
            val index = mirror.indexOfFirst { it.room == room }
            if (index < 0) {
                mirror.add(activityObject)
            } else {
                mirror[index] = activityObject
            }
        }

        // A new active room is added and an existing active room is replaced. An inactive room is
        // removed if present and otherwise ignored.
        synchronized(activeMirror) {
            val index = activeMirror.indexOfFirst { it.room == room }
            if (index < 0 && activated) {
                activeMirror.add(activityObject)
            } else if (activated) {
                activeMirror[index] = activityObject
            } else if (index >= 0) {
                activeMirror.removeAt(index)
            }
        }

        // Listeners run after both locks are released, so a callback can query this object without
        // blocking.
        listener.accept(activityObject)

        updateRoomActivitiesListener(room, activated)
        updateActivityDeviceListener(room, Pair(activityCode, activated))

        return true
    }

    override fun clearMirror() {
        synchronized(mirror) {
            mirror.clear()
        }
        synchronized(activeMirror) {
            activeMirror.clear()
        }
        synchronized(roomActivitiesListener) {
            // The lists are copied under the lock and called outside it, so a callback may add or
            // remove listeners safely.
            HashMap(roomActivitiesListener.mapValues { it.value.toList() })
        }.entries.forEach {
            it.value.forEach { it.accept(false) }
        }
        synchronized(activityDeviceListeners) {
            HashMap(activityDeviceListeners.mapValues { it.value.toList() })
        }.values.forEach {
            // Device listeners get Pair(-1, false) rather than a real activity code.
            it.forEach { it.accept(Pair(-1, false)) }
        }
    }

    fun roomHasActiveActivity(roomCode: Int): Boolean {
        synchronized(mirror) {
            // A room that has never been reported, or any room after clearMirror, yields false.
            val item = mirror.firstOrNull { it.room == roomCode}
            return item?.isActive ?: false
        }
    }

    fun addRoomActivitiesListener(roomId: Int, consumer: Consumer<Boolean>) {
        synchronized(roomActivitiesListener) {
            val listeners = roomActivitiesListener[roomId] ?: mutableListOf()
            listeners.add(consumer)
            // The list is created on the first add for a room and stored back into the map.
            roomActivitiesListener[roomId] = listeners
        }
    }

    fun removeRoomActivitiesListener(roomId: Int, consumer: Consumer<Boolean>) {
        synchronized(roomActivitiesListener) {
            roomActivitiesListener[roomId]?.remove(consumer)
        }
    }

    private fun updateRoomActivitiesListener(roomId: Int, activated: Boolean) {
        synchronized(roomActivitiesListener) {
            // A room with no entry yields an empty list, so nothing is called.
            roomActivitiesListener[roomId]?.toList() ?: mutableListOf()
        }.forEach {
            it.accept(activated)
        }
    }

    fun addActivityDeviceListener(roomId: Int, consumer: Consumer<Pair<Int, Boolean>>) {
        synchronized(activityDeviceListeners) {
            val listeners = activityDeviceListeners[roomId] ?: mutableListOf()
            listeners.add(consumer)
            activityDeviceListeners[roomId] =listeners
        }
    }

    fun removeActivityDeviceListener(roomId: Int, consumer: Consumer<Pair<Int, Boolean>>) {
        synchronized(activityDeviceListeners) {
            activityDeviceListeners[roomId]?.remove(consumer)
        }
    }

    private fun updateActivityDeviceListener(roomId: Int, activityValue: Pair<Int, Boolean>) {
        synchronized(activityDeviceListeners) {
           activityDeviceListeners[roomId]?.toList() ?: mutableListOf()
        }.forEach {
            it.accept(activityValue)
        }
    }

    /**
     * Returns null when the room has no entry in mirror. Otherwise it returns that room's last
     * code and flag, even if the activity is inactive.
     */
    fun getActiveActivityValue(roomCode: Int): Pair<Int, Boolean>? {
        val item = synchronized(mirror) {
            mirror.firstOrNull { it.room == roomCode }
        }?: return null
        return Pair(item.activityCode, item.isActive)
    }

    /**
     * Returns a copy, so callers can iterate without holding the lock. The local name shadows the
     * field.
     */
    fun roomActivitiesMirror(): List<ActivityModel> {
        val mirror = mutableListOf<ActivityModel>()
        synchronized(activeMirror) {
            mirror.addAll(activeMirror)
        }
        return mirror
    }
}
