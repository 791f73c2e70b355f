// Stand-in for Vexel's base UI element: a tree of elements placed relative to their parent (pixel
// offsets, centring, stacking after the previous sibling, right/bottom alignment), hit-testing
// clicks, tracking hover, and rendering parent first, then children in order.
package xyz.meowing.vexel.components.base

enum class Pos { ParentPixels, ParentCenter, AfterSibling }

enum class Size { Pixels, Auto }

abstract class VexelElement<T : VexelElement<T>> {
    var parent: VexelElement<*>? = null
        private set
    val children = mutableListOf<VexelElement<*>>()

    private var xOffset = 0f
    private var yOffset = 0f
    private var xPos = Pos.ParentPixels
    private var yPos = Pos.ParentPixels
    private var sizeW = 0f
    private var sizeH = 0f
    private var wType = Size.Pixels
    private var hType = Size.Pixels
    private var right = false
    private var bottom = false
    var isHovered = false
        private set
    private var hoverEnter: ((Float, Float) -> Unit)? = null
    private var hoverExit: ((Float, Float) -> Unit)? = null
    private var clickHandler: ((Float, Float, Int) -> Boolean)? = null

    @Suppress("UNCHECKED_CAST")
    private fun self(): T = this as T

    fun setSizing(width: Float, widthType: Size, height: Float, heightType: Size): T {
        sizeW = width; wType = widthType; sizeH = height; hType = heightType
        return self()
    }

    fun setPositioning(xPos: Pos, yPos: Pos): T = setPositioning(0f, xPos, 0f, yPos)

    fun setPositioning(x: Float, xPos: Pos, y: Float, yPos: Pos): T {
        xOffset = x; this.xPos = xPos; yOffset = y; this.yPos = yPos
        return self()
    }

    fun alignRight(): T { right = true; return self() }

    fun alignBottom(): T { bottom = true; return self() }

    fun childOf(parent: VexelElement<*>): T {
        this.parent?.children?.remove(this)
        this.parent = parent
        parent.children.add(this)
        return self()
    }

    fun destroy() {
        parent?.children?.remove(this)
        parent = null
    }

    private fun previousSibling(): VexelElement<*>? {
        val siblings = parent?.children ?: return null
        val i = siblings.indexOf(this)
        return if (i > 0) siblings[i - 1] else null
    }

    val width: Float get() = if (wType == Size.Auto) contentWidth() else sizeW
    val height: Float get() = if (hType == Size.Auto) contentHeight() else sizeH

    /** Auto size: the extent of the children. */
    protected open fun contentWidth(): Float = children.maxOfOrNull { it.x + it.width - x } ?: 0f
    protected open fun contentHeight(): Float = children.maxOfOrNull { it.y + it.height - y } ?: 0f

    val x: Float
        get() {
            val p = parent ?: return xOffset
            return when (xPos) {
                Pos.ParentPixels -> if (right) p.x + p.width - width + xOffset else p.x + xOffset
                Pos.ParentCenter -> p.x + (p.width - width) / 2f + xOffset
                Pos.AfterSibling -> previousSibling()?.let { it.x + it.width + xOffset } ?: (p.x + xOffset)
            }
        }

    val y: Float
        get() {
            val p = parent ?: return yOffset
            return when (yPos) {
                Pos.ParentPixels -> if (bottom) p.y + p.height - height + yOffset else p.y + yOffset
                Pos.ParentCenter -> p.y + (p.height - height) / 2f + yOffset
                Pos.AfterSibling -> previousSibling()?.let { it.y + it.height + yOffset } ?: (p.y + yOffset)
            }
        }

    fun isInside(mouseX: Float, mouseY: Float): Boolean =
        mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height

    fun onHover(onEnter: (Float, Float) -> Unit, onExit: (Float, Float) -> Unit): T {
        hoverEnter = onEnter; hoverExit = onExit
        return self()
    }

    /** The handler returns true when it used the click. */
    fun onClick(handler: (mouseX: Float, mouseY: Float, button: Int) -> Boolean): T {
        clickHandler = handler
        return self()
    }

    open fun onRender(mouseX: Float, mouseY: Float) {}

    fun render(mouseX: Float, mouseY: Float) {
        val inside = isInside(mouseX, mouseY)
        if (inside != isHovered) {
            isHovered = inside
            (if (inside) hoverEnter else hoverExit)?.invoke(mouseX, mouseY)
        }
        onRender(mouseX, mouseY)
        children.toList().forEach { it.render(mouseX, mouseY) }
    }

    /** Topmost (last drawn) children first, then this element if the point is inside it. */
    fun mouseClicked(mouseX: Float, mouseY: Float, button: Int): Boolean {
        for (child in children.toList().asReversed()) {
            if (child.mouseClicked(mouseX, mouseY, button)) return true
        }
        if (!isInside(mouseX, mouseY)) return false
        return clickHandler?.invoke(mouseX, mouseY, button) ?: onMouseClick(mouseX, mouseY, button)
    }

    fun mouseReleased(mouseX: Float, mouseY: Float, button: Int) {
        children.toList().forEach { it.mouseReleased(mouseX, mouseY, button) }
        onMouseRelease(mouseX, mouseY, button)
    }

    fun mouseDragged(mouseX: Float, mouseY: Float) {
        children.toList().forEach { it.mouseDragged(mouseX, mouseY) }
        onMouseDrag(mouseX, mouseY)
    }

    /** Key presses and typed characters go to every element until one uses them. */
    fun keyPressed(key: Int): Boolean = children.toList().any { it.keyPressed(key) } || onKey(key)

    fun charTyped(c: Char): Boolean = children.toList().any { it.charTyped(c) } || onChar(c)

    protected open fun onMouseClick(mouseX: Float, mouseY: Float, button: Int): Boolean = false
    protected open fun onMouseRelease(mouseX: Float, mouseY: Float, button: Int) {}
    protected open fun onMouseDrag(mouseX: Float, mouseY: Float) {}
    protected open fun onKey(key: Int): Boolean = false
    protected open fun onChar(c: Char): Boolean = false
}
