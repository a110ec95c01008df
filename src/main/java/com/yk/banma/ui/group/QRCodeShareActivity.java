package com.yk.banma.ui.group;

import com.yk.banma.ui.person.QRCodeActivity;

/**
 * The user's QR code screen under the name the home fragments start: the same screen as
 * ui/person/QRCodeActivity.
 */
public class QRCodeShareActivity extends QRCodeActivity {
}
