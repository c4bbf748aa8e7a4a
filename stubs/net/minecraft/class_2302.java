// Stand-in for Minecraft's CropBlock: drops its crop item (wheat gives wheat, carrots a carrot...).
package net.minecraft;

public class class_2302 extends class_2261 {
    private final class_1792 crop;

    public class_2302(class_2960 id, class_1792 crop) {
        super(id);
        this.crop = crop;
    }

    @Override
    public class_1792 getDrop() { return crop; }
}
