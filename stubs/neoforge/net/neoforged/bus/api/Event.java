// Stand-in for NeoForge's Event: base class of the events posted on a bus.
package net.neoforged.bus.api;

public abstract class Event { }
