// Stand-in for NeoForge's Mixin service bootstrap: names the FMLMixinService to Mixin.
package net.neoforged.fml.loading;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class FMLMixinServiceBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "NeoForge stand-in"; }
    @Override public String getServiceClassName() { return FMLMixinService.class.getName(); }
    @Override public void bootstrap() {}
}
