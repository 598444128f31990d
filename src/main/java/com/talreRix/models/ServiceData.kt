/*
 * Holds an image id, a title and a description for one service.
 */
package com.talreRix.models

class ServiceData {

    var imageId = 0

    var title = ""

    var description = ""
}
