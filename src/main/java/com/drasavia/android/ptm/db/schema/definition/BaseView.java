/*
 * Abstract View subclass with no members of its own; FriendsView and StrangersView extend it.
 */
package com.drasavia.android.ptm.db.schema.definition;

import org.dxw.db.View;

public abstract class BaseView extends View {
}
