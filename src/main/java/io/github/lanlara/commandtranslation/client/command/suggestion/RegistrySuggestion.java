package io.github.lanlara.commandtranslation.client.command.suggestion;

/** A suggestion source that knows the protocol registry of the identifiers it suggests. */
public interface RegistrySuggestion {
    String commandTranslation$registry();

    void commandTranslation$registry(String registryId);
}
