package com.developer.mansour.oneminute.ui.helper;

import java.util.List;

/**
 * Callbacks of a Routing request, all on the main thread. routeType is the value given to
 * Routing.Builder.routeType, handed back unchanged so a listener can tell its requests apart.
 */
public interface RoutingListener {

    /**
     * e carries the server's message or status, or the connection error as its cause.
     */
    void onRoutingFailure(int routeType, RouteException e);

    void onRoutingStart();

    void onRoutingSuccess(int routeType, List<Route> route, int shortestRouteIndex);

    void onRoutingCancelled();
}
