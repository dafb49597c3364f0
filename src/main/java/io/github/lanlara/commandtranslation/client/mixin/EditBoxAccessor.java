/*
 * Exposes EditBox's private displayPos field through a generated Mixin accessor.
 */
package io.github.lanlara.commandtranslation.client.mixin;

import net.minecraft.client.gui.components.EditBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EditBox.class)
public interface EditBoxAccessor {
    @Accessor("displayPos")
    int commandTranslation$displayPos();
}
