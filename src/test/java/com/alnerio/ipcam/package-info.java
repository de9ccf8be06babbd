/** Native graphics: undecodable bytes give no bitmap, as on a device. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.alnerio.ipcam;

import org.robolectric.annotation.GraphicsMode;
