/*
 * Handles a button press in a permission dialog and always cancels the dialog first. Mode 0 sends
 * the user to this app's settings page and shows a short hint toast; any other mode asks again for
 * read access to external storage. The which argument is ignored, so mode alone decides the
 * action.
 */
package com.fensaza.scanner_library.view

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import com.fensaza.scanner_library.R

class PermissionDialogClickListener constructor(private val fragment: ScannerFragment, val mode: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                fragment.apply {
                    dialog.cancel()
                    // Open the app's settings page so the permission can be granted there.
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    )
                    intent.data = Uri.fromParts("package", requireActivity().packageName, null)
                    // The settings page is started through legacyGalleryLauncher, so that
                    // launcher's callback runs when the user comes back from settings.
                    legacyGalleryLauncher.launch(intent)
                    Toast.makeText(requireContext(), R.string.mfr_photo_access_permission_message, Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                fragment.apply {
                    dialog.cancel()
                    // If the permission is still not granted, request it.
                    storagePermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
        }

    }
}
