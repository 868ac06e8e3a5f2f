package app.content

/** What a genre keeps for matching once trimmed and lowercased: letters and digits ("For Adults" -> "foradults"). */
val genreCleanupRegex = Regex("[^a-z0-9]")
