// Stand-in for Minecraft's MatrixStack (transforms are not drawn here; push and pop are counted).
package net.minecraft;

public class class_4587 {
    public int depth;

    public void method_22903() { depth++; }
    public void method_22909() { depth--; }
    public void method_22905(float x, float y, float z) {}
    public void method_46416(float x, float y, float z) {}
}
