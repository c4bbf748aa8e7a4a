// Stand-in for Minecraft's DrawContext: writes down the text and tooltips it is asked to draw (fills and textures are not drawn).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final class_4587 matrices = new class_4587();
    public final List<String> drawn = new ArrayList<>();

    public class_4587 method_51448() { return matrices; }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) { drawn.add(text.getString()); }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        drawn.add(text.getString());
        // The end x counts six pixels for each character here; Minecraft measures the text with
        // the font renderer.
        return x + text.getString().length() * 6;
    }

    public void method_51434(class_327 textRenderer, List<class_2561> text, int x, int y) {
        for (class_2561 line : text) drawn.add("tooltip: " + line.getString());
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {}

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {}
}
