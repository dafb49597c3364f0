// Stand-in for NeoForge's IExtensionPoint: marker of what a mod registers on its container.
package net.neoforged.fml;

public interface IExtensionPoint { }
