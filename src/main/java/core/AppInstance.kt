package core

/** The Firebase app object, under the name the home screen gives it. */
typealias AppInstance = com.google.firebase.FirebaseApp
