/*
 * Keeps sticker models in per-element lists and tells one listener about each add and each
 * successful remove. Lookups, counts and removal resolve the element from a model's type through
 * the manager, so an unregistered type reads as having no list and a count of 0. getAllVms returns
 * every model ordered bottom layer first, and getMaxTranZ gives the manager the top Z within a
 * hierarchy.
 */
package app.sticker3;

import com.dalveren.sz.sysalia.sticker.framwork.model.BaseStickerCreateDto;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;

import app.log3.MediaLog;
import sticker.core.StickerElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerVmStore {

    public final StickerManager manager;

    /**
     * Keys are element instances, so two types share a list only if getProvider maps them to equal
     * elements.
     */
    public Map<StickerElement<?, ?, ?>, List<StickerVm>> vmsByProvider = new HashMap<>();

    public StickerVmListener listener;

    public StickerVmStore(StickerManager manager) {
        this.manager = manager;
    }

    /**
     * Sorts ascending: lower hierarchy first, and within equal hierarchy lower tranZ first, so the
     * list runs from bottom to top.
     */
    private int compareByLayer(StickerVm o1, StickerVm o2) {
        StickerElement<? extends StickerVm, ? extends BaseStickerCreateDto, ?> p1 = manager.getProvider(o1.type);
        StickerElement<? extends StickerVm, ? extends BaseStickerCreateDto, ?> p2 = manager.getProvider(o2.type);
        if (Float.compare(p1.getHierarchy(), p2.getHierarchy()) == 0) {
            return Float.compare(o1.tranZ, o2.tranZ);
        }
        return Float.compare(p1.getHierarchy(), p2.getHierarchy());
    }

    /**
     * Appends before notifying, so the listener already sees the model in counts; adding the same
     * model twice keeps two entries.
     */
    public <T extends StickerVm> void addVm(StickerElement<StickerVm, ?, ?> provider, StickerVm vm) {
        List<StickerVm> vmList = vmsByProvider.get(provider);
        if (vmList == null) {
            vmList = new ArrayList<>();
            vmsByProvider.put(provider, vmList);
        }
        vmList.add(vm);
        if(listener != null) {
            listener.onVmAdded(provider, vm);
        }
    }

    public List<StickerVm> getAllVms() {
        // vmsByProvider is public and non-final, hence the null check. The result is a fresh list,
        // so sorting it leaves the stored lists in insertion order. Collections.sort is stable, so
        // full ties keep the map's iteration order.
        List<StickerVm> allVms = null;
        if (vmsByProvider == null) {
            return allVms;
        }
        allVms = new ArrayList<>();
        for (Map.Entry<StickerElement<?, ?, ?>, List<StickerVm>> entry : vmsByProvider.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            allVms.addAll(entry.getValue());
        }
        Collections.sort(allVms, (o1, o2) -> compareByLayer(o1, o2));
        return allVms;
    }

    /**
     * Considers every element with the same hierarchy, not just this type, and starts from 0, so
     * negative tranZ values never lower the result. tranZ values of 2.1 and 4.2 in that hierarchy
     * give 4.2.
     */
    public float getMaxTranZ(int tranType) {
        StickerElement<?, ?, ?> pro = manager.getProvider(tranType);
        if (pro == null) return 0;
        float maxZ = 0;
        for (Map.Entry<StickerElement<?, ?, ?>, List<StickerVm>> entry : vmsByProvider.entrySet()) {
            if (pro.getHierarchy() != entry.getKey().getHierarchy()) {
                continue;
            }
            for (StickerVm vm : entry.getValue()) {
                maxZ = Math.max(maxZ, vm.tranZ);
            }
        }
        return maxZ;
    }

    public int countAll() {
        int count = 0;
        if (vmsByProvider == null) {
            return count;
        }
        for (Map.Entry<StickerElement<?, ?, ?>, List<StickerVm>> entry : vmsByProvider.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            count += entry.getValue().size();
        }
        return count;
    }

    public int countOfType(int type) {
        int count = 0;
        if (vmsByProvider == null) {
            return count;
        }
        StickerElement<?, ?, ?> provider = manager.getProvider(type);
        if (provider == null) {
            return count;
        }
        List<StickerVm> vmList = vmsByProvider.get(provider);
        if(vmList != null) {
            count = vmList.size();
        }
        return count;
    }

    public List<StickerVm> getVmsOfType(int type) {
        StickerElement<?, ?, ?> pro = manager.getProvider(type);
        if (pro == null) return null;
        return vmsByProvider.get(pro);
    }

    /**
     * List.remove matches by equals and drops only the first match; the listener hears only of
     * successful removals.
     */
    public boolean removeVm(StickerVm data, boolean isUserAction) {
        StickerElement<?, ?, ?> provider = manager.getProvider(data.type);
        List<StickerVm> vmList = vmsByProvider.get(provider);
        if(vmList != null && vmList.remove(data)) {
            MediaLog.logDebug("StickerVmStore", "#removeViewModel success " + data);
            if(listener != null) {
                listener.onVmRemoved(data, isUserAction);
            }
            return true;
        }
        MediaLog.logDebug("StickerVmStore", "removeViewModel fail " + data);
        return false;
    }

    /**
     * Drops every list without calling the listener, so onVmRemoved runs for none of the removed
     * models.
     */
    public void clearAll() {
        vmsByProvider.clear();
    }

    public static interface StickerVmListener {
        void onVmAdded(StickerElement<StickerVm, ?, ?> provider, StickerVm data);
        void onVmRemoved(StickerVm data, boolean isUserAction);
    }

    public void setListener(StickerVmListener listener) {
        this.listener = listener;
    }
}
