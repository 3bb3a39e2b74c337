// Stand-in for the Paper API (not shipped): a display entity.
package org.bukkit.entity;

import org.bukkit.Color;

public interface Display extends Entity {
    void setBrightness(Brightness brightness);

    void setInterpolationDuration(int ticks);

    void setInterpolationDelay(int ticks);

    void setGlowColorOverride(Color color);

    class Brightness {
        public Brightness(int blockLight, int skyLight) {
        }
    }
}
