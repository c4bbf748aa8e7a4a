// Stand-in for Minecraft's ClientPlayerEntity (the client's own player; the server one lives in class_636).
package net.minecraft;

public class class_746 {
}
