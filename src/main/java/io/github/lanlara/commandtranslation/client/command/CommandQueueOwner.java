/*
 * Gives access to the command send queue of the object that owns it.
 */
package io.github.lanlara.commandtranslation.client.command;

public interface CommandQueueOwner {
    CommandSendQueue commandTranslation$commandQueue();
}
