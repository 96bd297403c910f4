/*
 * A singleton holding genre keys, a favourite-category key and its minimum, the genre catalogue
 * and an Action annotation with two integer codes. GetGenresList builds a new ArrayList on each
 * call, so a caller can change the list it gets back without affecting later calls. The strings
 * and codes here are plain properties on the object, and most of them are var.
 */
package com.calrelio.amp_library.data

import com.calrelio.amp_library.model.MGenre

object SCData {


    var GENRE_TOP = "top"
    var GENRE_NEW = "trending"
    /**
     * Equals the id of the first entry built by GetGenresList. It is a var, so reassigning it
     * breaks that match without changing the list.
     */
    var ALLMUSIC_GENRE = "soundcloud:genres:all-music"

    var FAVOURTE_GENRE_ONLINE_CATEGROY = "FAVOURTE_GENRE_ONLINE_CATEGROY"

    /**
     * A val set to 0, so unlike the vars around it, it can't be reassigned.
     */
    val MINIMUM_FAVOURTE_CATEGROY = 0




     /**
      * Returns 29 entries in a fixed order. Each MGenre gets a "soundcloud:genres:" id, a display
      * name and two more strings. Several entries share those last two values: "deephouse" appears
      * for Deep House, House and Soundtrack, and "ic_disco" for Disco, House and Techno. Neither
      * field can serve as a unique key.
      */
     fun GetGenresList(): List<MGenre> {

        val genres = ArrayList<MGenre>();

        // Index 0 is the all-music entry, whose id equals ALLMUSIC_GENRE.
        genres.add(MGenre("soundcloud:genres:all-music", "All Music", "allmusic", "ic_world"))
        genres.add(MGenre("soundcloud:genres:alternativerock", "Alternative Rock", "alternative", "ic_rock"))
        genres.add(MGenre("soundcloud:genres:ambient", "Ambient", "piano", "ic_ambient"))
        genres.add(MGenre("soundcloud:genres:classical", "Classical", "classical", "ic_clasical"))
        genres.add(MGenre("soundcloud:genres:country", "Country", "country", "ic_country"))
        genres.add(MGenre("soundcloud:genres:danceedm", "Dance & EDM", "danceedm", "ic_dance_edm"))
        genres.add(MGenre("soundcloud:genres:dancehall", "Dancehall", "reggae", "ic_dancehall"))
        genres.add(MGenre("soundcloud:genres:deephouse", "Deep House", "deephouse", "ic_deephouse"))
        genres.add(MGenre("soundcloud:genres:dubstep", "Dubstep", "metal", "ic_electronics"))
        genres.add(MGenre("soundcloud:genres:disco", "Disco", "disco", "ic_disco"))
        genres.add(MGenre("soundcloud:genres:electronic", "Electronic", "electronics", "ic_electronics"))
        genres.add(MGenre("soundcloud:genres:folksingersongwriter", "Folk & Singer-Songwriter", "hotfolksingersongwriter", "ic_folksinger"))
        genres.add(MGenre("soundcloud:genres:hiphoprap", "Hip-hop & Rap", "hiphoprap", "ic_hip_hop"))
        genres.add(MGenre("soundcloud:genres:house", "House", "deephouse", "ic_disco"))
        genres.add(MGenre("soundcloud:genres:indie", "Indie", "indie", "ic_indie"))
        genres.add(MGenre("soundcloud:genres:jazzblues", "Jazz & Blues", "jaazblues", "ic_jazz"))
        genres.add(MGenre("soundcloud:genres:latin", "Latin", "latin", "ic_latin"))
        genres.add(MGenre("soundcloud:genres:metal", "Metal", "metal", "ic_metal"))
        genres.add(MGenre("soundcloud:genres:piano", "Piano", "piano", "ic_clasical"))
        genres.add(MGenre("soundcloud:genres:pop", "Pop", "pop", "ic_pop"))
        genres.add(MGenre("soundcloud:genres:rbsoul", "R&B & Soul", "soul", "ic_randb"))
        genres.add(MGenre("soundcloud:genres:reggae", "Reggae", "reggae", "ic_reggae"))
        genres.add(MGenre("soundcloud:genres:rock", "Rock", "rock", "ic_rock"))
        genres.add(MGenre("soundcloud:genres:soundtrack", "Soundtrack", "deephouse", "ic_indie"))
        genres.add(MGenre("soundcloud:genres:techno", "Techno", "hiphoprap", "ic_disco"))
        genres.add(MGenre("soundcloud:genres:trance", "Trance", "electronics", "ic_electronics"))
        genres.add(MGenre("soundcloud:genres:trap", "Trap", "metal", "ic_dance_edm"))
        genres.add(MGenre("soundcloud:genres:triphop", "Triphop", "alternative", "ic_vocal"))
        genres.add(MGenre("soundcloud:genres:world", "World", "country", "ic_world"))



         return genres
    }



    /**
     * RUNTIME retention keeps this annotation visible to reflection while the app runs.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Action {
        /**
         * ADD is a fixed val of 0, while REMOVE is a var that starts at 1 and can be reassigned.
         */
        companion object {
            val ADD = 0
            var REMOVE = 1
        }
    }

}
