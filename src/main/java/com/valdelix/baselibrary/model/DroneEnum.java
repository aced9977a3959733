package com.valdelix.baselibrary.model;

/**
 * Drone types in the order the drone reports them (cmd 9, payload[0] = ordinal).
 */
public enum DroneEnum {
    no_drone, drone8, drone12
}
