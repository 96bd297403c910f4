package com.calrelio.amp_library.model.soundcloud

import com.calrelio.amp_library.model.soundcloud.GetUserByID.GetUserByIDResponse

/**
 * The artists related to a user.
 */
class GetRelatedArtistsCollectionResponse(val collection: List<GetUserByIDResponse> = emptyList())
