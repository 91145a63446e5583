package com.zoho.accounts.zohoutil.coillib

/**
 * Holds the data of an image to be loaded.
 *
 * @param imageUrl The URL of the image.
 */

class ImageData(imageUrl: String){
}
