/*
 * Stand-in for android.support.v7.app.MediaRouteButton of the support library
 * mediarouter-v7 (not served by Maven Central): the cast button. A click opens
 * the route chooser (the routes matching the selector; picking one selects it)
 * or, while such a route is selected, a dialog to stop casting.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The support library button draws a cast icon that follows the connection state and opens its
 * chooser and controller dialogs as dialog fragments; here the icon is a fixed platform drawable,
 * plain AlertDialogs stand in for those dialogs, and showDialog returns true every time, even when
 * the chooser list is empty.
 */
public class MediaRouteButton extends View {

    private final MediaRouter mRouter;
    private MediaRouteSelector mSelector = MediaRouteSelector.EMPTY;

    public MediaRouteButton(Context context) {
        super(context);
        mRouter = MediaRouter.getInstance(context);
        setBackgroundResource(android.R.drawable.ic_menu_slideshow);
        setContentDescription("Cast");
        setClickable(true);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        if (selector == null) {
            throw new IllegalArgumentException("selector must not be null");
        }
        mSelector = selector;
    }

    public MediaRouteSelector getRouteSelector() {
        return mSelector;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        return showDialog() || handled;
    }

    public boolean showDialog() {
        MediaRouter.RouteInfo selected = mRouter.getSelectedRoute();
        if (!selected.isDefault() && selected.matchesSelector(mSelector)) {
            new AlertDialog.Builder(getContext())
                    .setTitle(selected.getName())
                    .setPositiveButton("Stop casting", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return true;
        }
        final List<MediaRouter.RouteInfo> routes = new ArrayList<MediaRouter.RouteInfo>();
        for (MediaRouter.RouteInfo route : mRouter.getRoutes()) {
            if (!route.isDefault() && route.matchesSelector(mSelector)) {
                routes.add(route);
            }
        }
        String[] names = new String[routes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = routes.get(i).getName();
        }
        new AlertDialog.Builder(getContext())
                .setTitle("Cast to")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        routes.get(which).select();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}
