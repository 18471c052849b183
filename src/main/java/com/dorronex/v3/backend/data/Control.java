/*
 * Describes one UI control of a layout as an @Exported data object: its type, text, colors and
 * light/dark themes, size, margins and padding, progress values, child controls, and an Action for
 * each gesture or event. Children nests Controls to form a tree. Many fields are @Deprecated. All
 * fields are boxed or array types, so null means the value was not set.
 */
package com.dorronex.v3.backend.data;

import com.dorronex.v3.serial.ArrayElement;
import com.dorronex.v3.serial.Exported;

public class Control {
    @Exported
    @Deprecated
    public Boolean AlignBottom;
    @Exported
    @Deprecated
    public Boolean AlignLeft;
    @Exported
    @Deprecated
    public Boolean AlignRight;
    @Exported
    @Deprecated
    public Boolean AlignTop;
    @Exported
    @Deprecated
    public Boolean Cancelable;
    @Exported
    @Deprecated
    public Boolean CenterHorizontal;
    @Exported
    @Deprecated
    public Boolean CenterVertical;
    @Exported
    public Boolean Checked;
    @Exported
    @ArrayElement("com.dorronex.v3.backend.data.Control")
    public ControlList Children;
    @Exported
    public String Color;
    @Exported
    public Theme Dark;
    @Exported
    public String DarkColor;
    @Exported
    public Integer H;
    /**
     * Height has a Byte form and an Integer form, Height32. Margin and its four sides, Padding and
     * its four sides, Size, Weight and Width follow the same Byte and Integer-32 pattern.
     */
    @Exported
    @Deprecated
    public Byte Height;
    @Exported
    @Deprecated
    public Integer Height32;
    @Exported
    public String Hint;
    @Exported
    public String ID;
    @Exported
    public Byte Icon;
    /**
     * Image is a raw byte array; as an array reference it is also null when unset.
     */
    @Exported
    public byte[] Image;
    @Exported
    public Integer Index;
    @Exported
    @Deprecated
    public Integer Item;
    @Exported
    public Theme Light;
    @Exported
    public String LightColor;
    @Exported
    @Deprecated
    public Byte Margin;
    @Exported
    @Deprecated
    public Integer Margin32;
    @Exported
    @Deprecated
    public Byte MarginBottom;
    @Exported
    @Deprecated
    public Integer MarginBottom32;
    @Exported
    @Deprecated
    public Byte MarginLeft;
    @Exported
    @Deprecated
    public Integer MarginLeft32;
    @Exported
    @Deprecated
    public Byte MarginRight;
    @Exported
    @Deprecated
    public Integer MarginRight32;
    @Exported
    @Deprecated
    public Byte MarginTop;
    @Exported
    @Deprecated
    public Integer MarginTop32;
    @Exported
    public Boolean MultiLine;
    /**
     * Each On* field holds an Action, the same type Layout uses for its events and Packet carries
     * in Run; each is null when unset.
     */
    @Exported
    public Action OnAction;
    @Exported
    @Deprecated
    public Action OnCancel;
    @Exported
    public Action OnChange;
    @Exported
    @Deprecated
    public Action OnClick;
    @Exported
    public Action OnDone;
    @Exported
    public Action OnDoubleTap;
    @Exported
    public Action OnDown;
    @Exported
    public Action OnFlick;
    @Exported
    public Action OnHold;
    @Exported
    @Deprecated
    public Action OnItem;
    @Exported
    @Deprecated
    public Action OnLong;
    @Exported
    public Action OnMultiTap;
    @Exported
    @Deprecated
    public Action OnProgress;
    @Exported
    @Deprecated
    public Action OnStart;
    @Exported
    @Deprecated
    public Action OnStop;
    @Exported
    public Action OnTap;
    @Exported
    public Action OnTouchAbs;
    @Exported
    public Action OnTouchDelta;
    @Exported
    public Action OnTouchEnd;
    @Exported
    public Action OnTouchSize;
    @Exported
    public Action OnTouchStart;
    @Exported
    public Action OnUp;
    @Exported
    @Deprecated
    public Byte Padding;
    @Exported
    @Deprecated
    public Integer Padding32;
    @Exported
    @Deprecated
    public Byte PaddingBottom;
    @Exported
    @Deprecated
    public Integer PaddingBottom32;
    @Exported
    @Deprecated
    public Byte PaddingLeft;
    @Exported
    @Deprecated
    public Integer PaddingLeft32;
    @Exported
    @Deprecated
    public Byte PaddingRight;
    @Exported
    @Deprecated
    public Integer PaddingRight32;
    @Exported
    @Deprecated
    public Byte PaddingTop;
    @Exported
    @Deprecated
    public Integer PaddingTop32;
    /**
     * Progress and ProgressMax are independent Integers; nothing in this class bounds Progress by
     * ProgressMax.
     */
    @Exported
    public Integer Progress;
    @Exported
    public Integer ProgressMax;
    @Exported
    public Integer R;
    @Exported
    public Byte Scale;
    @Exported
    public Byte Scroll;
    @Exported
    @Deprecated
    public Byte Sign;
    @Exported
    @Deprecated
    public Byte Size;
    @Exported
    @Deprecated
    public Integer Size32;
    @Exported
    public String Text;
    @Exported
    public Byte TextAlign;
    @Exported
    public String Title;
    @Exported
    public Byte Type;
    @Exported
    public Byte Visibility;
    @Exported
    public Integer W;
    @Exported
    public Byte Weight;
    @Exported
    @Deprecated
    public Integer Weight32;
    @Exported
    @Deprecated
    public Byte Width;
    @Exported
    @Deprecated
    public Integer Width32;
    @Exported
    public Integer X;
    @Exported
    public Integer Y;
}
