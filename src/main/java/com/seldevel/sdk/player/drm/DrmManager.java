/*
 * Routes DRM operations for a media file to the provider that a DrmProviderCreator chooses, so the
 * creator must be set before any other call. Per-file calls look up the provider from the file's
 * URL and store it in the shared provider field. They throw DrmIsNotRegisterException when that
 * provider has not completed registration. Otherwise results come back through the listeners
 * passed to setListeners. register and removeDrm instead walk every provider returned by
 * getAllDrmProviders.
 */
package com.seldevel.sdk.player.drm;

import android.content.Context;

import com.seldevel.sdk.catalog.MediaFile;
import com.seldevel.sdk.player.DefaultPlayer;
import com.seldevel.sdk.player.SeldevelPlayerView;

import java.util.Iterator;
import java.util.Map;

public class DrmManager {

    /**
     * Lazily created shared instance; the public constructor still lets callers create separate
     * managers.
     */
    private static DrmManager manager;
    private static Object lock = new Object();

    /**
     * The %1$S conversion inserts the provider's toString in upper case.
     */
    private final String DRM_IS_NOT_REGISTERED_MESSAGE = "The drm provider %1$S is not yet register";

    DrmProviderCreator creator;

    /**
     * Last provider resolved by a per-file call; each new lookup overwrites it.
     */
    DrmProvider provider;


    Map<String, DrmProvider> providers;

    public DrmManager() {

    }

    public static DrmManager getInstance() {

        // The check is repeated inside the lock so that two threads racing past the first null
        // check create only one instance.
        if (manager == null)
            synchronized (lock) {
                if (manager == null) {
                    manager = new DrmManager();
                }
            }

        return manager;
    }

    public void setDrmProviderCreator(DrmProviderCreator creator) {
        this.creator = creator;
    }

    public void setListeners(DrmListeners listners) {

        // Listeners are pushed to each provider in the map, so the providers must already exist in
        // the creator when this runs.
        Iterator<Map.Entry<String, DrmProvider>> i = creator.getAllDrmProviders()
                .entrySet().iterator();
        while (i.hasNext()) {
            i.next().getValue().setDrmListenres(listners);
        }
    }

    public void register() throws PersonalizaiotnServerUrlNotProvided {
        providers = creator.getAllDrmProviders();
        Iterator<Map.Entry<String, DrmProvider>> i = creator.getAllDrmProviders()
                .entrySet().iterator();
        while (i.hasNext()) {
            DrmProvider provider = i.next().getValue();
            // A provider that is already registered and has a listener only gets an "already
            // registered" event. Otherwise register runs, even for a registered provider that
            // lacks a listener. For example, ClearProvider always reports itself registered, so
            // when it has a listener it just receives DRM_DEVICE_REGISTERED here.
            if (provider.isRegister() == false || provider.mListeners == null
                    || provider.mListeners.get() == null)
                provider.register();
            else
                provider.mListeners.get().onDrmInfo(
                        DrmListeners.DRM_EVENTS.DRM_DEVICE_REGISTERED, "already registered");
        }
    }

    public void isDrmProtected(MediaFile file) throws DrmIsNotRegisterException {

        provider = creator.getDrmProvider(file.getUrl());
        // Only providers whose protection check needs personalization must be registered first;
        // ClearProvider returns false, so this check never blocks it.
        if (provider.doesDrmCheckRequiresPersonalization() == true
                && provider.isRegister() == false)
            throw new DrmIsNotRegisterException(
                    String.format(DRM_IS_NOT_REGISTERED_MESSAGE,
                            provider.toString()), provider);
        provider.isDrmProtected(file);

    }

    public boolean isRightsInstalled(MediaFile file)
            throws DrmIsNotRegisterException {
        provider = creator.getDrmProvider(file.getUrl());
        if (provider.isRegister() == false)
            throw new DrmIsNotRegisterException(
                    String.format(DRM_IS_NOT_REGISTERED_MESSAGE,
                            provider.toString()), provider);

        return provider.isRightsInstalled(file);
    }

    public void acquireRights(MediaFile file)
            throws DrmIsNotRegisterException {
        provider = creator.getDrmProvider(file.getUrl());
        if (provider.isRegister() == false)
            throw new DrmIsNotRegisterException(
                    String.format(DRM_IS_NOT_REGISTERED_MESSAGE,
                            provider.toString()), provider);

        provider.acquireRights(file);
    }

    public SeldevelPlayerView getPlayer(Context context, MediaFile file) {
        provider = creator.getDrmProvider(file.getUrl());
        return provider.getPlayer(context);
    }

    public SeldevelPlayerView getDefaultPlayer(Context context) {
        return new DefaultPlayer(context);
    }

    /**
     * Every provider is asked to remove the file's rights in map order; the first unregistered one
     * throws, and the providers after it are left untouched.
     */
    public void removeDrm(MediaFile file) throws DrmIsNotRegisterException {
        Iterator<Map.Entry<String, DrmProvider>> i = creator.getAllDrmProviders()
                .entrySet().iterator();
        while (i.hasNext()) {
            DrmProvider prov = i.next().getValue();
            if (prov.isRegister() == false)
                throw new DrmIsNotRegisterException(
                        String.format(DRM_IS_NOT_REGISTERED_MESSAGE,
                                prov.toString()), prov);
            prov.removeDrm(file);
        }

    }

    public class PersonalizaiotnServerUrlNotProvided extends Exception {
        private static final long serialVersionUID = -203458888231464968L;
        private DrmProvider provider;

        public PersonalizaiotnServerUrlNotProvided(String detailMessage,
                                                   DrmProvider provider) {
            super(detailMessage);
            setProvider(provider);
        }

        public DrmProvider getProvider() {
            return provider;
        }

        private void setProvider(DrmProvider provider) {
            this.provider = provider;
        }
    }

    public class DrmIsNotRegisterException extends Exception {

        private static final long serialVersionUID = -7883400717963230755L;
        private DrmProvider provider;

        public DrmIsNotRegisterException(String detailMessage,
                                         DrmProvider provider) {
            super(detailMessage);
            setProvider(provider);
        }

        public DrmProvider getProvider() {
            return provider;
        }

        private void setProvider(DrmProvider provider) {
            this.provider = provider;
        }

    }
}
